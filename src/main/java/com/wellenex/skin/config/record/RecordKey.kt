package com.wellenex.skin.config.record

/** What a time that the skin stores is the time of. */
sealed class RecordKey(val key: String) {
    object InterstitialClose : RecordKey("interstitial_close")
    object SceneShown : RecordKey("scene_shown")
}
