/*
 * Differs from AdStatisticSubmitter.upload() in three ways: it skips the
 * AdStatistic.INSTANCE.filter check, fills the event list from the store, and, when the stored
 * cake is blank, adds a startup event and sends no CL-Cake header. The reply's X-CL-Cake header
 * replaces the stored cake. A code-0 reply clears the store and passes its data to applyAdData.
 */
package cn.branonex.adstatistic.submit

import android.text.TextUtils
import cn.branonex.adstatistic.AdStatistic
import cn.branonex.adstatistic.db.AdActionDbUtils
import cn.branonex.adstatistic.model.AdEventType
import cn.branonex.adstatistic.model.AnalyticsEvent
import cn.branonex.adstatistic.model.ResultDataModel
import cn.branonex.adstatistic.model.SubmitDataModel
import cn.branonex.adstatistic.utils.AdHttpStatistic
import cn.branonex.adstatistic.utils.AdLogger
import cn.branonex.adstatistic.utils.AdStatisticPrefs
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.GZIPOutputStream

/**
 * Runnable that uploads stored ad events. It follows the same build, gzip, post and clear flow as
 * AdStatisticSubmitter, using the AdStatisticSubmitter helpers.
 */
internal object AdEventUploadTask : Runnable {

    override fun run() {
        try {
            val db = AdActionDbUtils.getInstance(AdStatistic.INSTANCE.application)

            if (db.count() <= 0) {
                return
            }

            //本地标记

            val cake = AdStatisticPrefs.getCake(AdStatistic.INSTANCE.application)

            //构造数据
            val model = SubmitDataModel()

            AdStatisticSubmitter.fillStats(model)

            AdStatisticSubmitter.fillApp(model)

            AdStatisticSubmitter.fillBase(model)

            AdStatisticSubmitter.fillPlan(model)

            AdStatisticSubmitter.fillDevice(model)

            // fillEvents must run before the startup event is added below, because it replaces
            // model.event with the stored list.
            AdStatisticSubmitter.fillEvents(model)

            // Without a stored cake this is the first upload, so a startup event is added
            if (cake.isBlank()) {
                // event is the stored-events list that fillEvents set; the ?. only guards a null list.
                model.event?.add(AnalyticsEvent(AdEventType.Startup.value, null,
                        System.currentTimeMillis().toString()))
            }

            val data = AdStatisticSubmitter.gson.toJson(model)

            AdLogger.log("当前提交>>$data")

            val dataBytes = data.toByteArray(Charset.forName("utf-8"))

            val byteArrayOutputStream = ByteArrayOutputStream(dataBytes.size)

            val gzipOutputStream = GZIPOutputStream(byteArrayOutputStream)

            gzipOutputStream.write(dataBytes)
            gzipOutputStream.flush()
            // finish() writes the gzip trailer, and the bytes are read only after it, so the
            // posted body is a complete gzip stream.
            gzipOutputStream.finish()
            gzipOutputStream.close()
            val gzipBytes = byteArrayOutputStream.toByteArray()

            val request = AdHttpStatistic.post(AdStatisticSubmitter.buildUrl(data))
            request.setContentType("application/octet-stream")
            request.setConnectTimeout(30000)
            request.setReadTimeout(30000)


            if (!cake.isBlank()) {
                request.addHeader("CL-Cake", cake)
            }

            request.writeBody(gzipBytes)

            val json = request.body()

            // Cake round trip, for example: the first run has a blank cake, so it sends no CL-Cake
            // header and adds a startup event. The server answers with X-CL-Cake abc, which is
            // saved, and the next run sends CL-Cake abc and adds no startup event.
            val head = request.getHeader("X-CL-Cake")
            if (!head.isNullOrBlank()) {
                AdStatisticPrefs.saveCake(AdStatistic.INSTANCE.application, head)
            }

            AdLogger.log("请求结果>>$json")


            if (!TextUtils.isEmpty(json)) {

                val result = AdStatisticSubmitter.gson.fromJson(json, ResultDataModel::class.java)

                // Only code 0 clears the store. Any other code, or a null parse result, keeps the
                // events for the next run, and a malformed body makes fromJson throw, which the
                // catch below logs.
                if (result?.code == 0) {
                    AdActionDbUtils.getInstance(AdStatistic.INSTANCE.application).clear()
                    AdStatisticSubmitter.applyAdData(result.data)
                }
            }

            byteArrayOutputStream.close()

        } catch (e: Exception) {
            AdLogger.log("Exception>>" + e.message)
        }
    }


}
