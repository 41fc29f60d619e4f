/*
 * Handles page-level events for an SDK WebView and keeps per-URL load state in the inherited
 * pageHistory and errorHistory maps. Navigation decisions go through WebOverrideAssistant, whose
 * callback raises a flag when a third-party app takes the link. Asset requests are served by
 * WebViewAssetLoader. Start, commit, finish and main-frame failures update the URL's entry and are
 * passed on to WebViewStateListener. A pending history clear is requested through needClearHistory
 * and carried out on the next visited-history update.
 */
package ru.telvolin.push.presentation.browser

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewAssetLoader

import ru.telvolin.push.data.domain.web.BaseWebViewClient
import ru.telvolin.push.data.domain.web.OverrideAssistant
import ru.telvolin.push.data.domain.web.WebError
import ru.telvolin.push.data.domain.web.WebOverrideAssistant
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.unc.domain.PageState
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.hex
import ru.telvolin.push.utils.extensions.aboutBlank
import ru.telvolin.push.utils.extensions.hash

internal class SdkWebViewClient(
    private val webViewStateListener: WebViewStateListener,
    private val assetLoader: WebViewAssetLoader,
) : BaseWebViewClient() {

    /**
     * Reset to false at the start of each shouldOverrideLoading call, then set only by the
     * assistant's callback, so it describes the most recent decision only.
     */
    private var isOverriddenByThirdPartyApp = false
    /**
     * One-shot flag: doUpdateVisitedHistory consumes it and resets it to false.
     */
    private var isNeedClearHistory = false
    override val overrideAssistant = WebOverrideAssistant(
        object : OverrideAssistant.OverrideListener {
            override fun onOverridden(url: Uri) {
                isOverriddenByThirdPartyApp = true
            }
        }
    )

    override fun shouldInterceptRequest(context: Context, url: String): WebResourceResponse? {
        return assetLoader.shouldInterceptRequest(Uri.parse(url))
    }

    /**
     * When the assistant overrides and a third-party app took the URL, only the listener is told.
     * In every other case, including an override without a third-party app, the URL's page state
     * is replaced with a fresh PageState. A request without a URL lets the WebView load it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val requestUrl = request.url ?: return false
        val shouldOverriddenByOpenHost = shouldOverrideLoading(view, requestUrl)
        Logging.d(
            "$TAG.shouldOverrideUrlLoading $shouldOverriddenByOpenHost for ${requestUrl.hash().hex}: $requestUrl"
        )
        if (shouldOverriddenByOpenHost && isOverriddenByThirdPartyApp) {
            webViewStateListener.onOverridden(view, true, requestUrl.toString())
        } else {
            pageHistory[requestUrl.toString()] = PageState(true, false, false, false)
        }
        return shouldOverriddenByOpenHost
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // Both intercept overloads end in the asset loader, which gets only the parsed URL, so the
        // context is unused.
        return this.shouldInterceptRequest(view.context, request.url.toString())
    }

    @Suppress("OverridingDeprecatedMember")
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        if (url == null) return false
        val requestUrl = Uri.parse(url)
        val shouldOverriddenByOpenHost = shouldOverrideLoading(view, requestUrl)
        Logging.d(
            "$TAG.shouldOverrideUrlLoading $shouldOverriddenByOpenHost for ${url.hash().hex}: $url"
        )
        return shouldOverriddenByOpenHost
    }

    @Suppress("OverridingDeprecatedMember")
    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        return this.shouldInterceptRequest(view.context, url)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        Logging.d("$TAG.doUpdateVisitedHistory url=${url?.hash()?.hex}")
        super.doUpdateVisitedHistory(view, url, isReload)
        // Any visit to about:blank also clears history, so the blank page shown after an error
        // cannot be navigated back to.
        if (isNeedClearHistory || url == "about:blank") {
            isNeedClearHistory = false
            view?.clearHistory()
        }
    }

    override fun shouldOverrideLoading(view: WebView, url: Uri): Boolean {
        // The flag must be reset before delegating, since the assistant's callback may set it
        // during the call.
        isOverriddenByThirdPartyApp = false
        return overrideAssistant.shouldOverrideLoading(view, url)
    }

    override fun needClearHistory() {
        isNeedClearHistory = true
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        super.onPageCommitVisible(view, url)
        // Only an existing entry is updated; for an unknown URL the map ends up holding null.
        pageHistory[url] = pageHistory[url]?.copy(isCommittedVisible = true)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // The listener and cookie flush run only on a first finish of a URL that has no recorded
        // error, so repeated or failed finishes are ignored.
        if (isFinishedFirstTime(url)) {
            if (isNotFailed(url)) {
                Logging.d("$TAG.onPageFinished ${url.hash().hex}")
                pageHistory[url] = pageHistory[url]?.copy(isFinished = true)
                // Cookies are enabled and flushed so they are saved to persistent storage after
                // the page finishes.
                with(CookieManager.getInstance()) {
                    setAcceptCookie(true)
                    acceptCookie()
                    flush()
                }
                webViewStateListener.onPageFinished(view, url)
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        Logging.d("$TAG.onPageStarted ${url?.hash()?.hex}")
        super.onPageStarted(view, url, favicon)
        if (url != null) {
            // A known URL has its finished and visible flags reset for the new load. An unknown
            // URL gets a new PageState. The recorded error is cleared so the reload is not treated
            // as failed.
            pageHistory[url] = pageHistory[url]?.copy(
                isStarted = true,
                isFinished = false,
                isCommittedVisible = false
            ) ?: PageState(false, true, false, false)
            errorHistory[url] = null
            webViewStateListener.onPageStarted(view, url)
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceErrorCompat,
    ) {
        super.onReceivedError(view, request, error)
        val webError = WebError.parseError(view.context, request, error)
        // Subresource errors are ignored. A main-frame error is stored under the error's target
        // URL, which makes isNotFailed skip that page's finish.
        if (request.isForMainFrame) {
            PushSdk.err(webError.description)
            errorHistory[webError.target.toString()] = webError
            webViewStateListener.onNetworkError(view, webError)
            view.aboutBlank()
        }
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        val webError = WebError.parseHttpError(request, errorResponse)
        val pageState = pageHistory[request.url.toString()]
        if (request.isForMainFrame) {
            // A missing entry counts as not started. For example, an HTTP 404 for a URL absent
            // from pageHistory is silently dropped, as is one after the page has finished.
            val isStarted = pageState?.isStarted == true
            val isFinished = pageState?.isFinished == true
            if (isStarted && !isFinished) {
                PushSdk.err(webError.description)
                errorHistory[webError.target.toString()] = webError
                webViewStateListener.onHttpError(view, webError)
                view.aboutBlank()
            }
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // super is not called. The handler is passed into WebError, so the listener receives it
        // together with the error details.
        webViewStateListener.onSslError(view, WebError.parseSslError(error, handler))
    }

    companion object {

        private const val TAG = "SdkWebViewClient"
    }
}
