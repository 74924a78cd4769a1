/*
 * Helpers for the web view cache: they derive a cache key from a URL through an MD5 call, flatten
 * OkHttp headers into a plain map, close streams while ignoring errors, and classify a URL by its
 * file extension. getFileExtension feeds two checks. isCacheableExtension tests the extension
 * against a fixed list of script, style, image and font types, and getMimeType maps the same
 * extensions to a content type.
 */
package com.dratetia.support.webviewcache

import com.dratetia.support.clutils.utils.CryptoUtils
import okhttp3.Headers
import java.io.Closeable
import java.util.Locale

internal object WebCacheUtils {

    /**
     * Compared against the lowercased extension, so entries must be lowercase.
     */
    private val cacheableExtensions = arrayOf(
        "js",
        "css",
        "png",
        "jpg",
        "gif",
        "jpeg",
        "svg",
        "bmp",
        "webp",
        "ttf",
        "otf",
        "woff",
        "eot"
    )

    fun hashUrl(url: String): String {
        return CryptoUtils.HASH.md5(url)
    }

    fun closeQuietly(closeable: Closeable?) {
        // Any exception from close is caught and dropped, and a null argument does nothing.
        closeable?.runCatching {
            close()
        }
    }

    /**
     * Joins the values of each header with commas.
     */
    fun headersToMap(headers: Headers): Map<String, String> {
        val map = hashMapOf<String, String>()
        // Example: two Cache-Control values, no-cache and max-age=0, become the single entry
        // no-cache,max-age=0.
        headers.names().forEach { name ->
            map[name] = buildString {
                headers.values(name).forEachIndexed { index, value ->
                    if (index > 0) {
                        append(",")
                    }
                    append(value)
                }
            }
        }
        return map
    }

    fun getFileExtension(url: String?): String {
        var u = url ?: ""
        // strip fragment, query and path, then take the part after the last dot
        if (u.isNotEmpty()) {
            var index = u.lastIndexOf('#')
            if (index > 0) {
                u = u.substring(0, index)
            }
            index = u.lastIndexOf('?')
            if (index > 0) {
                u = u.substring(0, index)
            }
            index = u.lastIndexOf('/')
            if (index >= 0) {
                u = u.substring(index + 1)
            }
            if (u.isNotEmpty()) {
                index = u.lastIndexOf('.')
                // A name with no dot, or a URL ending in a slash, returns an empty string.
                if (index >= 0) {
                    return u.substring(index + 1)
                }
            }
        }
        return ""
    }

    fun isCacheableExtension(extension: String): Boolean {
        return if (extension.isNotEmpty()) {
            cacheableExtensions.contains(extension.lowercase(Locale.getDefault()))
        } else {
            false
        }
    }

    fun getMimeType(url: String): String {
        // Compares the extension exactly as it was extracted, so APP.PNG gives an empty string
        // here even though isCacheableExtension accepts it. Unknown or missing extensions also
        // give an empty string.
        return when (getFileExtension(url)) {
            "js" -> "application/javascript"
            "bmp" -> "image/bmp"
            "css" -> "text/css"
            "gif" -> "image/gif"
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "svg" -> "image/svg+xml"
            "webp" -> "image/webp"
            "eot", "otf", "ttf", "woff" -> "application/octet-stream"
            else -> ""
        }
    }
}
