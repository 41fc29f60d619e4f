package ru.telvolin.push.unc.presentation.ui.main

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat
import ru.telvolin.push.data.domain.web.WebError
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.deeplink.UriHelper
import ru.telvolin.push.utils.extensions.aboutBlank

/**
 * Client of the main feed page. Feed and login pages load in place; any other page the feed
 * navigates to is handed to the listener to open in the link view.
 */
class UncWebViewClient internal constructor(
    private val webViewStateListener: WebViewStateListener,
    private val assetLoader: WebViewAssetLoader
) : WebViewClientCompat() {

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        assetLoader.shouldInterceptRequest(request.url)

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url ?: return false
        if (!request.isForMainFrame || isFeedUri(uri)) return false
        Logging.d("$TAG.shouldOverrideUrlLoading redirect $uri")
        webViewStateListener.onRedirectTo(view, uri.toString())
        return true
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (UriHelper.isLoginUri(Uri.parse(url))) {
            webViewStateListener.onLoginPageStarted(view, url)
        } else {
            webViewStateListener.onPageStarted(view, url)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (UriHelper.isLoginUri(Uri.parse(url))) {
            webViewStateListener.onLoginPageFinished(view, url)
        } else {
            webViewStateListener.onPageFinished(view, url)
        }
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        super.onPageCommitVisible(view, url)
        webViewStateListener.onPageVisible(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceErrorCompat) {
        if (request.isForMainFrame) {
            webViewStateListener.onNetworkError(view, WebError.parseError(view.context, request, error))
            view.aboutBlank()
        }
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (request.isForMainFrame) {
            webViewStateListener.onHttpError(view, WebError.parseHttpError(request, errorResponse))
            view.aboutBlank()
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        webViewStateListener.onSslError(view, WebError.parseSslError(error, handler))
    }

    private fun isFeedUri(uri: Uri) =
        uri.scheme == "about" || UriHelper.isAnyUncUri(uri) || UriHelper.isLoginUri(uri)

    private companion object {
        const val TAG = "UncWebViewClient"
    }
}
