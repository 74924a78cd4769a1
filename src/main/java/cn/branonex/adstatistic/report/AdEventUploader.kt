package cn.branonex.adstatistic.report

import cn.branonex.adstatistic.submit.AdEventUploadTask
import java.util.concurrent.Executors

/** Uploads the stored events off the caller's thread, one upload at a time. */
object AdEventUploader {
    private val executor = Executors.newSingleThreadExecutor()

    fun uploadEvents() {
        executor.execute(AdEventUploadTask)
    }
}
