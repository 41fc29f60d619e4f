/*
 * OkHttp interceptor that logs each call and rebuilds the outgoing request before passing it on.
 * Only requests whose URL carries access_token gain a form-encoded Content-Type header. Any other
 * request goes on with nothing changed.
 */
package ru.telvolin.push.data.network.callback

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import ru.telvolin.push.utils.Logging

internal class WebInterceptor : Interceptor {

    private companion object {
        const val TAG = "WebInterceptor"
    }

    /**
     * Writes the body into an okio buffer and logs it as UTF-8. A request with no body logs
     * nothing, and any failure while writing is logged instead of thrown.
     */
    private fun Request.printBody() = runCatching {
        val copy = this.newBuilder().build()
        val buffer = Buffer()
        copy.body?.let { body ->
            body.writeTo(buffer)
            Logging.d("$TAG request: ${buffer.readUtf8()}")
        }
    }.onFailure { ex -> Logging.e(ex) }

    override fun intercept(chain: Interceptor.Chain): Response {
        Logging.d("$TAG.intercept")
        val originalRequest: Request = chain.request()
        // This checks the whole URL string, so a match in the host or path counts as well as a
        // match in the query.
        val hasQueryToken = originalRequest.url.toString().contains("access_token")
        // addHeader appends rather than replaces, so a Content-Type the request already has stays
        // alongside the new one.
        val modifiedRequest: Request = if (hasQueryToken) {
            // modify request when it auth with query parameters
            originalRequest
                .newBuilder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .method(originalRequest.method, originalRequest.body)
                .build()
        } else {
            // Without access_token, the request is rebuilt with its headers, method and body
            // unchanged.
            originalRequest
                .newBuilder()
                .build()
        }

        return chain.proceed(modifiedRequest)
    }
}
