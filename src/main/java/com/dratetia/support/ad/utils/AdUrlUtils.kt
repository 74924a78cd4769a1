/*
 * Builds ad request data from the AdManager config and device details. appendCommonParams adds
 * URL-encoded common parameters to URLs whose host belongs to the listed ad domains, and keeps any
 * fragment at the end. buildHeaderParams assembles a header map. Token, city code, location and
 * user id are read through config lambdas each time a query or header map is built, while the two
 * device maps and the gx5 value are computed once on first use and then reused. Location, device
 * info and the app identity string are obscured by inverting each byte and Base64-encoding the
 * result.
 */
package com.dratetia.support.ad.utils

import android.net.Uri
import android.os.Build
import android.util.Base64
import com.dratetia.support.ad.AdManager
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.NetworkUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.URLEncoder
import java.util.Locale
import kotlin.experimental.inv

/**
 * 广告 url 处理工具
 */
object AdUrlUtils {

    private val hosts = arrayOf(
        ""
    )
    private val gson = Gson()
    /**
     * Computed once from the app name, channel and app id joined by "|", and sent as gx5 through
     * adCommonParams.
     */
    private val miToken: String by lazy {
        encryptString("${AdManager.getConfig().appName}|${AdManager.getConfig().channel()}|${AdManager.getConfig().appId()}")
    }
    /**
     * Filled on first access and shared by every buildHeaderParams call, so values that change at
     * runtime are added per call instead.
     */
    private val adCommonParams: MutableMap<String, String> by lazy {
        MapUtils.safeMap().apply {
            put("_appid", AdManager.getConfig().appId().toString())
            put("_appid_origin", AdManager.getConfig().appIdOrigin().invoke())
            put("os_version", Build.VERSION.RELEASE)
            put("dratetia_brand", AndroidUtils.getBrand())
            put("dratetia_model", AndroidUtils.getModel())
            put("resw", AndroidUtils.getDisplayWidth().toString())
            put("resh", AndroidUtils.getDisplayHeight().toString())
            put("densityDPI", AndroidUtils.getDensityDPI().toString())
            put("density", AndroidUtils.getDensity().toString())
            put("gx4", AndroidUtils.getIdfa(AdManager.getConfig().context).orEmpty())
            put("gx5", miToken)
        }
    }
    /**
     * Cached app and device fields that buildCommonQuery copies first, so they lead the query
     * string.
     */
    private val commonParams: MutableMap<String, String> by lazy {
        MapUtils.safeMap().apply {
            put("dratetia_channel", AndroidUtils.getChannel(AdManager.getConfig().context).orEmpty())
            put("_version", AndroidUtils.getVersionName(AdManager.getConfig().context).orEmpty())
            put("_versioncode", AndroidUtils.getVersionCode(AdManager.getConfig().context).toString())
            put("dbid", AndroidUtils.getDbId(AdManager.getConfig().context).orEmpty())
            put("imei", "0")
            put("udid", "android_id:" + AndroidUtils.getAndroidId(AdManager.getConfig().context).orEmpty())
        }
    }

    // 逐字节取反后再做 Base64 编码
    private fun encryptString(str: String): String {
        // Inverting the UTF-8 bytes can be undone by inverting them again; for example, 0x41
        // becomes 0xBE.
        val srcBytes = str.toByteArray(Charsets.UTF_8)
        val destBytes = ByteArray(srcBytes.size)
        srcBytes.forEachIndexed { index, byte ->
            destBytes[index] = byte.inv()
        }
        // NO_WRAP keeps the output on one line, so it fits in a header value.
        return Base64.encodeToString(destBytes, Base64.NO_WRAP)
    }

    /**
     * Joins the pairs as key=value separated by "&", in the map's iteration order. If encoding
     * throws, the pairs already appended are returned.
     */
    private fun buildQuery(map: Map<String, String>, encodingCharset: String): String {
        val query = StringBuilder()
        try {
            for ((key, value) in map) {
                val encodedKey = URLEncoder.encode(key, encodingCharset)
                val encodedValue = URLEncoder.encode(value, encodingCharset)
                if (query.isNotEmpty()) {
                    query.append("&")
                }
                query.append(encodedKey).append("=").append(encodedValue)
            }
        } catch (_: Exception) {
        }
        return query.toString()
    }

    private fun buildSdkExt(): String {
        val sdkExt = JsonObject()
        sdkExt.addProperty("game_uid", AdManager.getConfig().userId.invoke())
        return gson.toJson(sdkExt)
    }

    /**
     * The LinkedHashMap keeps insertion order, so the query lists the cached fields first, then
     * app, token, city code, os and sdkExt.
     */
    private fun buildCommonQuery(): String {
        val map = linkedMapOf<String, String>()
        map.putAll(commonParams)
        map["app"] = AdManager.getConfig().appName
        map["token"] = AdManager.getConfig().token.invoke().orEmpty()
        map["_cityCode"] = AdManager.getConfig().cityCode.invoke()
        map["os"] = "Android"
        // sdkExt is a JSON string such as {"game_uid":"42"}, and buildQuery URL-encodes it like
        // any other value.
        map["sdkExt"] = buildSdkExt()
        return buildQuery(map, "utf-8")
    }

    // 子域名按后缀匹配，主域名按忽略大小写的全等匹配
    private fun isTrustedHost(parsedUri: Uri): Boolean {
        // host is null when the URL has no authority, which makes every test false. The leading
        // dot in the suffix means "a.adhost-one.example" matches but "otheradhost-one.example"
        // does not.
        return parsedUri.host?.lowercase(Locale.getDefault())?.endsWith(".adhost-one.example") == true
                || parsedUri.host?.lowercase(Locale.getDefault())?.endsWith(".adhost-two.example") == true
                || parsedUri.host?.lowercase(Locale.getDefault())?.endsWith(".adhost-three.example") == true
                || parsedUri.host?.equals("adhost-one.example", true) == true
                || parsedUri.host?.equals("adhost-two.example", true) == true
                || parsedUri.host?.equals("adhost-three.example", true) == true
    }

    /**
     * 在自有域名的 url 中添加通用参数
     *
     * @param url 广告 url
     */
    fun appendCommonParams(url: String): String {
        // Blank input and URLs without a host are returned unchanged.
        if (url.isBlank()) {
            return url
        }
        val parsedUri = Uri.parse(url)
        val host = parsedUri.host
        if (host.isNullOrBlank()) {
            return url
        }
        for (hst in hosts) {
            if (host == hst) {
                return hst
            }
        }
        if (isTrustedHost(parsedUri)) {
            val query = StringBuilder()
            // The raw fragment, as the url holds it
            val fragment = parsedUri.encodedFragment
            if (!fragment.isNullOrBlank()) {
                query.append(url.replace("#$fragment", ""))
            } else {
                query.append(url)
            }
            // This checks the url without its fragment, so a "?" that appears only inside the
            // fragment still starts the query.
            query.append(if (query.contains("?")) "&" else "?")
            query.append(buildCommonQuery())
            if (!fragment.isNullOrBlank()) {
                query.append("#$fragment")
            }
            return query.toString()
        }
        // Hosts outside the listed domains get no parameters.
        return url
    }

    fun buildHeaderParams(): MutableMap<String, String> {
        val headers = linkedMapOf<String, String>().apply {
            putAll(adCommonParams)
        }
        // Maps the network type name to a code: WiFi is 1, 2G is 2, 3G is 3, 4G is 4, and any
        // other name is 0.
        val nt = when (NetworkUtils.networkType(AdManager.getConfig().context)) {
            "WiFi" -> {
                "1"
            }

            "2G" -> {
                "2"
            }

            "3G" -> {
                "3"
            }

            "4G" -> {
                "4"
            }

            else -> {
                "0"
            }
        }
        headers["nt"] = nt
        val deviceInfo = AndroidUtils.getDeviceInfo(AdManager.getConfig().context)
        // gx3 is added only when the device info is non-null and non-empty; gx1 and gx2 are
        // likewise left out when latitude or longitude is null.
        if (deviceInfo?.isNotEmpty() == true) {
            headers.put("gx3", encryptString(deviceInfo))
        }
        headers["gd_citycode"] = AdManager.getConfig().cityCode.invoke()
        AdManager.getConfig().latitude.invoke()?.let {
            headers.put("gx1", encryptString(it))
        }
        AdManager.getConfig().longitude.invoke()?.let {
            headers.put("gx2", encryptString(it))
        }
        headers.put("cookie", AdCookies.getCookie())
        headers["sdkExt"] = buildSdkExt()
        return headers
    }

    /**
     * Replaces each occurrence of prefix+key+suffix with the mapped value, one key at a time in
     * map order. If prefix or suffix is null, the input is returned as is. For example, prefix
     * "{", suffix "}" and {"id" to "7"} turn "a={id}" into "a=7".
     */
    fun replaceKeys(prefix: String?, suffix: String?, keyMap: Map<String, String>, original: String): String {
        prefix ?: return original
        suffix ?: return original
        var newUrl = original
        keyMap.forEach { (key, value) ->
            newUrl = newUrl.replace("$prefix$key$suffix", value)
        }
        return newUrl
    }

    fun isTrustedUrl(url: String): Boolean {
        // Blank strings are rejected before they are parsed.
        return url.isNotBlank() && isTrustedHost(Uri.parse(url))
    }
}
