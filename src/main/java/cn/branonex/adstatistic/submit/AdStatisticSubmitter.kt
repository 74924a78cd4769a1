/*
 * Builds and sends the ad-statistics upload. Each fill helper writes one field of a
 * SubmitDataModel from config, device or store data, buildUrl signs the JSON, and upload() posts
 * it gzipped. The helpers and the lazily built Gson are internal and are also used by
 * AdEventUploadTask. Stored events are cleared only after a reply with code 0, so a failed or
 * rejected upload leaves them for the next attempt. applyAdData then saves the returned ad
 * configuration.
 */
package cn.branonex.adstatistic.submit

import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.WorkerThread
import cn.branonex.adstatistic.AdStatistic
import cn.branonex.adstatistic.db.AdActionDbUtils
import cn.branonex.adstatistic.feature.AdStatisticFacade
import cn.branonex.adstatistic.model.AdDataModel
import cn.branonex.adstatistic.model.AppInfo
import cn.branonex.adstatistic.model.BaseInfo
import cn.branonex.adstatistic.model.DeviceInfo
import cn.branonex.adstatistic.model.ResultDataModel
import cn.branonex.adstatistic.model.SubmitDataModel
import cn.branonex.adstatistic.utils.AdDeviceUtils
import cn.branonex.adstatistic.utils.AdHttpStatistic
import cn.branonex.adstatistic.utils.AdLogger
import cn.branonex.adstatistic.utils.AdStatisticPrefs
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.DeviceUuidFactory
import com.dratetia.support.clutils.utils.HashUtils
import com.dratetia.support.clutils.utils.NetworkUtils
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.GZIPOutputStream

object AdStatisticSubmitter {

    /**
     * Built once on first access. Kotlin's default lazy is synchronized, so concurrent first calls
     * from the two upload paths still get one instance.
     */
    internal val gson by lazy {
        Gson()
    }

    internal fun fillStats(model: SubmitDataModel) {
        val actionDb = AdActionDbUtils.getInstance(AdStatistic.INSTANCE.config.application)
        model.stats = actionDb.stats
    }

    /** The stored events, as the upload's event list. */
    internal fun fillEvents(model: SubmitDataModel) {
        model.event = AdActionDbUtils.getInstance(AdStatistic.INSTANCE.application).stats
    }

    internal fun fillApp(model: SubmitDataModel) {
        model.app = AppInfo(AdDeviceUtils.getAppInfo(AdStatistic.INSTANCE.config.application))
    }

    internal fun fillBase(model: SubmitDataModel) {

        val context = AdStatistic.INSTANCE.config.application.applicationContext

        val deviceID = DeviceUuidFactory.getIns(context).getDeviceUuid().toString()

        // Whenever isWifi returns false, the value is cell, whatever the actual network state.
        val net = if (NetworkUtils.isWifi(context)) {
            "wifi"
        } else {
            "cell"
        }

        val osVersion = AdDeviceUtils.osVersion()

        val brand = AdDeviceUtils.deviceModel()

        val appKey = AdStatistic.INSTANCE.config.appKey

        val appVersion = AdStatistic.INSTANCE.config.appVersion

        val buildType = AdStatistic.INSTANCE.config.buildType

        model.base = BaseInfo(deviceID, net, osVersion, brand, appKey, appVersion, buildType)
    }

    internal fun fillPlan(model: SubmitDataModel) {
        model.plan = AdStatistic.INSTANCE.config.channel
    }

    internal fun applyAdData(model: AdDataModel?) {
        val allConfig = model?.allConfig
        // Nothing is saved or triggered when the reply has no allConfig entries. Otherwise the
        // whole model, not just allConfig, is stored as JSON, and only then do initTodayAd and the
        // init callback run.
        if (!allConfig.isNullOrEmpty()) {
            val dataString = gson.toJson(model)
            AdStatisticPrefs.saveAdData(dataString)
            AdStatisticFacade.INSTANCE.initTodayAd()
            AdStatistic.INSTANCE.initCallback?.invoke()
        }
    }

    internal fun fillDevice(model: SubmitDataModel) {

        // Any exception from the android_id lookup is swallowed, and the value stays the empty
        // string.
        var androidID = ""
        try {
            androidID = Settings.Secure.getString(AdStatistic.INSTANCE.config.application.contentResolver, "android_id")
        } catch (e: Exception) {
        }

        val productType = AndroidUtils.getProductType(AdStatistic.INSTANCE.config.application)
        val screenSize = AndroidUtils.getScreenSize(AdStatistic.INSTANCE.config.application)
        val deviceID = DeviceUuidFactory.getIns(AdStatistic.INSTANCE.config.application).getDeviceUuid().toString()
        val screenDensity = AndroidUtils.getScreenDensity(AdStatistic.INSTANCE.config.application)

        model.device = DeviceInfo("Android", productType, null, screenSize, deviceID, screenDensity, androidID)
    }

    internal fun buildUrl(dataStr: String): String {
        // The sign is a hash of the uncompressed JSON text with a fixed suffix appended, not of
        // the gzipped bytes that are posted.
        val sign = HashUtils.hash(dataStr + "SIGN_SALT_PLACEHOLDER")

        // The plain-http host is chosen when isTestEnvironment() is true. Otherwise the https host is
        // used.
        val host = if (AdStatistic.INSTANCE.isTestEnvironment) {
            "http://stat-test.example"
        } else {
            "https://stat.example"
        }
        return "$host/stat/event?sign=$sign&appChannel=${AdStatistic.INSTANCE.config.channel}"

    }

    @WorkerThread
    fun upload() {
        // When the filter returns false, the call ends before the store is even opened.
        if (!AdStatistic.INSTANCE.filter.invoke()) {
            return
        }

        try {
            val actionDb = AdActionDbUtils.getInstance(AdStatistic.INSTANCE.application)
            if (actionDb.count() <= 0) {
                return
            }

            //构造数据
            val model = SubmitDataModel()

            fillApp(model)

            fillBase(model)

            fillPlan(model)

            fillDevice(model)

            // Unlike AdEventUploadTask, this path never calls fillEvents, so model.event is left
            // as SubmitDataModel sets it.
            fillStats(model)

            val data = gson.toJson(model)

            AdLogger.log("当前提交>>$data")
            val dataBytes = data.toByteArray(Charset.forName("utf-8"))
            val byteArrayOutputStream = ByteArrayOutputStream(dataBytes.size)
            val gzipOutputStream = GZIPOutputStream(byteArrayOutputStream)
            gzipOutputStream.write(dataBytes)
            gzipOutputStream.flush()
            gzipOutputStream.finish()
            gzipOutputStream.close()
            val gzipBytes = byteArrayOutputStream.toByteArray()

            val request = AdHttpStatistic.post(buildUrl(data))
            request.setContentType("application/octet-stream")
            request.setConnectTimeout(30000)
            request.setReadTimeout(30000)

            val cake = AdStatisticPrefs.getCake(AdStatistic.INSTANCE.application)
            if (!cake.isNullOrBlank()) {
                request.addHeader("CL-Cake", cake)
            }

            request.writeBody(gzipBytes)

            val json = request.body()

            // A non-blank X-CL-Cake reply header replaces the stored cake, which the next upload
            // sends back as CL-Cake.
            val head = request.getHeader("X-CL-Cake")
            if (!head.isNullOrBlank()) {
                AdStatisticPrefs.saveCake(AdStatistic.INSTANCE.application, head)
            }

            AdLogger.log("请求结果>>$json")

            if (!TextUtils.isEmpty(json)) {

                val result = gson.fromJson(json, ResultDataModel::class.java)

                // Any code other than 0 keeps the stored events. Malformed JSON makes fromJson
                // throw, which the catch below logs.
                if (result?.code == 0) {
                    AdActionDbUtils.getInstance(AdStatistic.INSTANCE.application).clear()
                    applyAdData(result.data)
                }
            }

            byteArrayOutputStream.close()
        } catch (e: Exception) {
            // Failures are only logged. A failure before the clear leaves the store intact, so the
            // next call resends those events.
            AdLogger.log("Exception>>" + e.message)
        }

    }

}
