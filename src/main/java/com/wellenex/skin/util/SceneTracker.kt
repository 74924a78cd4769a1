package com.wellenex.skin.util

import com.wellenex.skin.config.record.RecordKey
import com.wellenex.skin.config.record.TimeStore

/** Notes when a scene of the skin was last shown. */
object SceneTracker {
    fun onSceneShown() {
        TimeStore.putTime(RecordKey.SceneShown, System.currentTimeMillis())
    }
}
