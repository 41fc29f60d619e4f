/*
 * Reports a message to a remote endpoint by putting it, URL-encoded, into the query string of an
 * HTTPS GET request, and writes the outcome to the SDK log. Each call starts its own coroutine on
 * the IO dispatcher, so alarm returns at once without waiting for the network. The scope pairs a
 * supervisor job with a handler that does nothing with uncaught exceptions, so a failed report
 * never reaches the caller.
 */
package ru.telvolin.push.unc.utils

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import ru.telvolin.push.sdk.PushSdk

internal object AlarmLogger {

    /**
     * Mutable host that getURL_LOG reads on each request, so a change applies only to alarm calls
     * made after it.
     */
    var hostName = "pc.vendor.example"

    private const val UTF_8_ENCODING = "UTF-8"
    private const val USER_AGENT = "PUSH_SDK_LOGGER"
    private val defaultExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // do-nothing
        }
    }

    /**
     * A new scope is built per call and nothing keeps a reference to it, so the launched jobs
     * cannot be cancelled together.
     */
    private fun getAlarmScope(): CoroutineScope = CoroutineScope(SupervisorJob() + defaultExceptionHandler)

    private fun getURL_LOG() = "https://$hostName/api/v1/bug?log="

    private fun encodeMessage(message: String): String {
        // If encoding throws, the raw message is appended to the URL unencoded.
        return runCatching { URLEncoder.encode(message, UTF_8_ENCODING) }.getOrElse { message }
    }

    fun alarm (message: String) {
        getAlarmScope().launch(Dispatchers.IO) {
            // Set only once the request is configured, so a failure before that skips the cleanup
            var connection: HttpURLConnection? = null
            try {
                val openedConnection = URL(getURL_LOG() + encodeMessage(message)).openConnection() as HttpURLConnection
                openedConnection.requestMethod = "GET"
                openedConnection.setRequestProperty("User-Agent", USER_AGENT)
                connection = openedConnection
                val responseCode = openedConnection.responseCode

                // Any 2xx code counts as success: for example, 204 logs success, while 301 or 500
                // log an error.
                if (responseCode in 200..299) {
                    PushSdk.log("AlarmLogger: success with code $responseCode")
                } else {
                    PushSdk.err("AlarmLogger: error code $responseCode")
                }
            } catch (error: Exception) {
                PushSdk.err("AlarmLogger: ${error.message}")
                connection?.errorStream?.close()
            } finally {
                connection?.disconnect()
            }
        }
    }

}
