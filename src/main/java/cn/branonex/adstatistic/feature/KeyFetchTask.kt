/*
 * Posts an empty body to the key endpoint for one ad id and parses the reply with the submitter's
 * Gson. Only code 0 hands the data to AdStatisticSubmitter.applyAdData. Any network or parse
 * exception is logged and swallowed, so a failed fetch applies nothing.
 */
package cn.branonex.adstatistic.feature

import cn.branonex.adstatistic.AdStatistic
import cn.branonex.adstatistic.model.ResultDataModel
import cn.branonex.adstatistic.submit.AdStatisticSubmitter
import cn.branonex.adstatistic.utils.AdHttpStatistic
import cn.branonex.adstatistic.utils.AdLogger
import java.net.URLEncoder

/** Asks the statistics server for an ad id's keys; on code 0 its ad data are saved and today's keys applied. */
class KeyFetchTask(private val adId: String) : Runnable {

    override fun run() {
        try {
            val host = if (AdStatistic.INSTANCE.isTestEnvironment) "http://stat-test.example" else "https://stat.example"
            // The ad id is URL-encoded so characters such as & or spaces cannot break the query
            // string.
            val request = AdHttpStatistic.post("$host/stat/keys?adId=" + URLEncoder.encode(adId, "UTF-8"))
            request.setConnectTimeout(30000)
            request.setReadTimeout(30000)
            // The parameters travel in the query, so the POST body is empty.
            request.writeBody(ByteArray(0))
            val json = request.body()
            AdLogger.log("keys>>$json")
            val result = AdStatisticSubmitter.gson.fromJson(json, ResultDataModel::class.java)
            // Gson returns null for an empty reply, and the null-aware check then skips
            // applyAdData.
            if (result?.code == 0) {
                AdStatisticSubmitter.applyAdData(result.data)
            }
        } catch (e: Exception) {
            AdLogger.log("Exception>>" + e.message)
        }
    }
}
