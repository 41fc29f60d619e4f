/*
 * A WebView client for link pages that serves a bundled image for favicon requests, passes other
 * requests to a WebViewAssetLoader and routes URL overrides through a WebOverrideAssistant. Each
 * URL's progress is kept as a PageState in pageHistory, keyed by URL string. An override check
 * gives it a fresh state, onPageStarted marks it started and clears its errorHistory entry, and
 * the visible and finished callbacks set their flags. Each stage is reported to
 * WebViewStateListener. Main-frame network errors, and HTTP errors that arrive during an
 * unfinished load, are recorded and reported, and the view is then blanked.
 */
package ru.telvolin.push.unc.presentation.ui.link

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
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
import ru.telvolin.push.unc.domain.PageState
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.unc.utils.HTTP_PATH_FAVICON
import ru.telvolin.push.unc.utils.IMAGE_FAVICON_DUMMY
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.getHex
import ru.telvolin.push.utils.deeplink.UriHelper
import ru.telvolin.push.utils.extensions.aboutBlank
import ru.telvolin.push.utils.extensions.hash

class LinkWebViewClient(
    private val webViewStateListener: WebViewStateListener,
    private val assetLoader: WebViewAssetLoader
) : BaseWebViewClient() {

    companion object {
        private const val TAG = "LinkWebViewClient"
    }

    /**
     * Set by needClearHistory and reset by the next doUpdateVisitedHistory, so the history is
     * cleared once per request.
     */
    private var isNeedClearHistory: Boolean = false
    /**
     * Reset to false in shouldOverrideLoading before the assistant is asked, so afterwards it
     * shows whether this decision handed the URL to another app.
     */
    private var isOverriddenByThirdPartyApp: Boolean = false

    override val overrideAssistant: OverrideAssistant = WebOverrideAssistant(
        object : OverrideAssistant.OverrideListener {
            override fun onOverridden(url: Uri) {
                isOverriddenByThirdPartyApp = true
            }
        }
    )

    /**
     * Any exception, such as a missing asset or an unparsable URL, becomes null through getOrNull,
     * and the WebView then loads the request itself.
     */
    override fun shouldInterceptRequest(context: Context, url: String): WebResourceResponse? {
        return runCatching {
            // The path is compared with HTTP_PATH_FAVICON ignoring case, so a difference in letter
            // case still matches.
            return if (Uri.parse(url).path.equals(HTTP_PATH_FAVICON, ignoreCase = true)) {
                WebResourceResponse("image/png", null, context.resources.assets.open(IMAGE_FAVICON_DUMMY).buffered())
            } else {
                // Requests outside the asset loader's configured paths come back null and go to
                // the network.
                assetLoader.shouldInterceptRequest(Uri.parse(url))
            }
        }.getOrNull()
    }

    /**
     * A request with no URL returns false, so the WebView navigates normally.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean = request.url?.let { url ->
        shouldOverrideLoading(view, url).also {
            Logging.d("$TAG.shouldOverrideUrlLoading $it for ${url.hash().getHex()}: $url")
            // The view is blanked only when the assistant returned true and its listener reported
            // a hand-off. Every other outcome, including a true result without a hand-off,
            // replaces the URL's entry with a fresh PageState.
            if (it && isOverriddenByThirdPartyApp) {
                webViewStateListener.onOverridden(view, true, url.toString())
                view.aboutBlank()
            } else pageHistory[url.toString()] = PageState(true, false, false, false)
        }
    } ?: false

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean = url?.let {
        Uri.parse(it)?.let { uri ->
            shouldOverrideLoading(view, uri).also { result ->
                Logging.d("$TAG.shouldOverrideUrlLoading $result for ${url.hash().getHex()}: $url")
                if (result && isOverriddenByThirdPartyApp) {
                    webViewStateListener.onOverridden(view, true, it)
                    view.aboutBlank()
                } else pageHistory[it] = PageState(true, false, false, false)
            }
        }
    } ?: false

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // Both intercept overloads feed into the (Context, String) version, so the favicon and
        // asset rules apply to either callback.
        return shouldInterceptRequest(view.context, request.url.toString())
    }

    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        return shouldInterceptRequest(view.context, url)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        Logging.d("$TAG.doUpdateVisitedHistory url=${url?.hash()?.getHex()}")
        super.doUpdateVisitedHistory(view, url, isReload)
        // Landing on about:blank also clears history, so back navigation cannot return to the page
        // that was replaced.
        if (isNeedClearHistory || url == "about:blank") {
            isNeedClearHistory = false
            view?.clearHistory()
        }
    }

    override fun needClearHistory() {
        Logging.d("$TAG.needClearHistory")
        isNeedClearHistory = true
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        Logging.d("$TAG.onPageCommitVisible ${url.hash().getHex()}")
        super.onPageCommitVisible(view, url)
        // If the URL has no entry, copy is skipped and null is stored, leaving the state unset.
        pageHistory[url] = pageHistory[url]?.copy(
            isCommittedVisible = true
        )
        webViewStateListener.onPageVisible(view, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // The state is marked finished, and the listener told, only when both checks pass for this
        // URL.
        if (isFinishedFirstTime(url) && isNotFailed(url)) {
            Logging.d("$TAG.onPageFinished ${url.hash().getHex()} successfully")
            pageHistory[url] = pageHistory[url]?.copy(
                isFinished = true
            )
            webViewStateListener.onPageFinished(view, url)
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        Logging.d("$TAG.onPageStarted ${url?.hash()?.getHex()}, $url")
        super.onPageStarted(view, url, favicon)
        url?.let {
            // A known URL restarts with its finished and visible flags reset. A URL with no entry,
            // such as one loaded without an override check, gets a new PageState.
            pageHistory[it] = pageHistory[it]?.copy(
                isStarted = true,
                isFinished = false,
                isCommittedVisible = false
            ) ?: PageState(false, true, false, false)
            // Dropping the old error lets a reload of a previously failed URL be judged afresh.
            errorHistory[it] = null
            webViewStateListener.onPageStarted(view, it)
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceErrorCompat
    ) {
        WebError.parseError(view.context, request, error).let {
            // Subresource failures are ignored unless UriHelper treats the error target as an
            // authenticated unc URI.
            if (request.isForMainFrame || UriHelper.isAuthenticatedUncUri(it.target)) {
                Logging.d("$TAG.onReceivedError code=${it.code}, ${request.url.hash().getHex()}, url=${request.url}")

                errorHistory[it.target.toString()] = it

                webViewStateListener.onNetworkError(view, it)
                view.aboutBlank()
            }
        }
        // The base handler runs after the error has been recorded and the view blanked.
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        WebError.parseHttpError(request, errorResponse).let {
            if (request.isForMainFrame) {
                Logging.d("$TAG.onReceivedHttpError code=${it.code}, ${request.url.hash().getHex()}, url='${request.url}'")

                val urlState = pageHistory[request.url.toString()]

                // Only loads that have started but not finished take the error. For example, an
                // HTTP error reported after onPageFinished set isFinished is only logged.
                if (urlState != null && urlState.isStarted && !urlState.isFinished) {
                    Logging.d("$TAG.onReceivedHttpError REGISTER error for url ${request.url.hash().getHex()}")

                    errorHistory[it.target.toString()] = it

                    webViewStateListener.onHttpError(view, it)
                    view.aboutBlank()
                } else Logging.d("$TAG.onReceivedHttpError IGNORE error for url ${request.url.hash().getHex()}")
            }
        }
    }

    override fun onReceivedSslError(
        view: WebView,
        handler: SslErrorHandler,
        error: SslError
    ) {
        // The listener decides whether to proceed or cancel via the handler
        webViewStateListener.onSslError(
            view,
            WebError.parseSslError(error, handler)
        )
    }

    /**
     * Both shouldOverrideUrlLoading overloads come through here, so the third-party flag is reset
     * before every assistant decision.
     */
    override fun shouldOverrideLoading(view: WebView, url: Uri): Boolean {
        Logging.d("$TAG.shouldOverrideUrlLoading started")
        isOverriddenByThirdPartyApp = false
        return overrideAssistant.shouldOverrideLoading(view, url)
    }
}
