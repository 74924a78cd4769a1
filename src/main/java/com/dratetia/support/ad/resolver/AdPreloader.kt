package com.dratetia.support.ad.resolver

import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.data.AdResourceType
import com.dratetia.support.ad.data.PreLoadData
import com.dratetia.support.ad.model.AdMessages
import com.dratetia.support.ad.net.AdServerClient
import com.dratetia.support.ad.preload.PreLoadStore
import com.dratetia.support.ad.utils.AdLogger
import com.dratetia.support.ad.utils.TaskExecutor
import com.dratetia.support.resource.ResourceCache
import com.dratetia.support.resource.ResourceRequest
import com.dratetia.support.resource.ResourceSource
import okhttp3.Request
import java.io.IOException

/** The preloaded resources of the ad server's replies: their download into the app's cache, and their keys. */
object AdPreloader {
    private val types = listOf(
        AdResourceType.AdResourceTypeImage, AdResourceType.AdResourceTypeVideo, AdResourceType.AdResourceTypeHtml
    )

    /** The keys of the resources already preloaded for these zones, comma-separated; null when there are none. */
    fun preloadedKeys(vararg ids: String): String? =
        PreLoadStore.dao.findResources(*ids).map { it.key }.distinct().joinToString(",").ifEmpty { null }

    /** Downloads each resource into the app's cache and indexes it, in the background. */
    fun preload(preload: List<AdMessages.Preload>) {
        for (entry in preload) {
            TaskExecutor.execute { download(entry) }
        }
    }

    private fun download(entry: AdMessages.Preload) {
        val request = ResourceRequest.Builder().setUrl(entry.url).setSource(ResourceSource.SOURCE).build()
        val file = ResourceCache.getFile(AdManager.getConfig().context, request)
        try {
            AdServerClient.instance.client().newCall(Request.Builder().url(entry.url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    throw IOException("HTTP ${response.code()}")
                }
                file.parentFile?.mkdirs()
                file.outputStream().use { body.byteStream().copyTo(it) }
            }
            val type = types.firstOrNull { it.code == entry.fileType } ?: AdResourceType.AdResourceTypeUnknown
            PreLoadStore.dao.saveResource(
                PreLoadData(entry.key, entry.url, entry.md5, entry.expireTime, type, entry.zoneIds, file.absolutePath)
            )
        } catch (e: IOException) {
            AdLogger.error("preload failed: ${entry.url}", e)
        }
    }
}
