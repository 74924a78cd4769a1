/*
 * Wraps HttpURLConnection for POST requests. post opens the connection. Headers and timeouts must
 * be set before writeBody, and body reads the reply afterwards.
 */
package cn.branonex.adstatistic.utils

import java.net.HttpURLConnection
import java.net.URL

/** The statistics' HTTP requests. */
object AdHttpStatistic {

    /**
     * openConnection does not connect yet, so headers and timeouts can still be set on the
     * returned Request.
     */
    fun post(url: String): Request = Request(URL(url).openConnection() as HttpURLConnection)

    /** One POST: set its headers and timeouts, write the body, then read the answer and its headers. */
    class Request(private val connection: HttpURLConnection) {
        init {
            connection.requestMethod = "POST"
            connection.doOutput = true
        }

        fun setContentType(type: String) = connection.setRequestProperty("Content-Type", type)

        fun setConnectTimeout(millis: Int) {
            connection.connectTimeout = millis
        }

        fun setReadTimeout(millis: Int) {
            connection.readTimeout = millis
        }

        fun addHeader(name: String, value: String) = connection.addRequestProperty(name, value)

        // Opening the output stream connects. After this call, setting or adding headers throws
        // IllegalStateException.
        fun writeBody(body: ByteArray) = connection.outputStream.use { it.write(body) }

        // getInputStream throws IOException for a status of 400 or more, so an error reply
        // surfaces as an exception instead of a body.
        fun body(): String? = connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }

        fun getHeader(name: String): String? = connection.getHeaderField(name)
    }
}
