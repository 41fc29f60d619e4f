/*
 * Turns the three WebView failure callbacks, and two failures the SDK raises itself, into one
 * sealed type whose subclass says what went wrong. asBrowserState then folds every kind into
 * BrowserState's network or service error, so Http and Ssl both show as service errors.
 */
package ru.telvolin.push.data.domain.web

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import androidx.webkit.WebResourceErrorCompat
import ru.telvolin.push.utils.extensions.checkNoInternet

/**
 * A failed page load: where it failed ([target]), the code the WebView or the server gave and a
 * description for the log. [Network] is the device's connection; the rest is the service's side.
 */
sealed class WebError(val target: Uri, val code: Int, val description: String) {

    class Network(target: Uri, code: Int, description: String) : WebError(target, code, description)

    class Service(target: Uri, code: Int, description: String) : WebError(target, code, description)

    class Http(target: Uri, code: Int, description: String) : WebError(target, code, description)

    /** Carries the handler, so that the listener can proceed or cancel the load. */
    class Ssl(target: Uri, code: Int, description: String, val handler: SslErrorHandler) :
        WebError(target, code, description)

    companion object {

        /**
         * These four codes count as network errors whatever checkNoInternet reports.
         */
        private val networkCodes = setOf(
            WebViewClient.ERROR_HOST_LOOKUP,
            WebViewClient.ERROR_CONNECT,
            WebViewClient.ERROR_TIMEOUT,
            WebViewClient.ERROR_IO
        )

        /**
         * The code and description are read where this WebView supports them; a lookup, connect,
         * timeout or I/O failure, or no connection at all, makes it a [Network] error.
         */
        @SuppressLint("RequiresFeature")
        fun parseError(context: Context, request: WebResourceRequest, error: WebResourceErrorCompat): WebError {
            // Reading the code or the description can throw on a WebView without that feature, so
            // each has a fallback: ERROR_UNKNOWN for the code and an empty string for the
            // description.
            val code = runCatching { error.errorCode }.getOrDefault(WebViewClient.ERROR_UNKNOWN)
            val description = runCatching { error.description.toString() }.getOrDefault("")
            val text = "Web error $code $description for ${request.url}"
            // For example, ERROR_TIMEOUT is Network even with a connection, while ERROR_BAD_URL is
            // Network only when checkNoInternet is true and Service otherwise.
            return if (code in networkCodes || context.checkNoInternet()) {
                Network(request.url, code, text)
            } else {
                Service(request.url, code, text)
            }
        }

        fun parseHttpError(request: WebResourceRequest, response: WebResourceResponse): Http =
            Http(
                request.url,
                response.statusCode,
                "HTTP error ${response.statusCode} ${response.reasonPhrase.orEmpty()} for ${request.url}"
            )

        /**
         * When the SslError url is null, the target is parsed from an empty string and the
         * description reads "null".
         */
        fun parseSslError(error: SslError, handler: SslErrorHandler): Ssl =
            Ssl(Uri.parse(error.url.orEmpty()), error.primaryError, "SSL error ${error.primaryError} for ${error.url}", handler)

        /**
         * Both SDK-raised errors have Uri.EMPTY as target and are Service errors, so
         * asBrowserState shows them as service errors.
         */
        fun createTimeoutError(): WebError =
            Service(Uri.EMPTY, WebViewClient.ERROR_TIMEOUT, "The page did not load in time")

        fun createTokenError(): WebError =
            Service(Uri.EMPTY, WebViewClient.ERROR_AUTHENTICATION, "No tokens to open the page")

        val WebError.asBrowserState: BrowserState.Error
            get() = if (this is Network) BrowserState.Error.Network else BrowserState.Error.Service
    }
}
