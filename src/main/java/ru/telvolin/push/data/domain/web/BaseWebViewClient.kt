/*
 * Base for WebView clients that record page and error state per URL. Subclasses supply
 * interception, link routing and history clearing, and the two checks read the shared maps.
 */
package ru.telvolin.push.data.domain.web

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import ru.telvolin.push.unc.domain.PageState

/**
 * Shared ground of the SDK's WebView clients: what happened to each page (keyed by URL) and
 * the last error of each, and the assistant that sends links out of the page.
 */
abstract class BaseWebViewClient : WebViewClientCompat() {

    /**
     * Keys are URL strings, and isFinishedFirstTime treats a key mapped to null the same as a
     * missing key.
     */
    val pageHistory: MutableMap<String, PageState?> = mutableMapOf()
    val errorHistory: MutableMap<String, WebError?> = mutableMapOf()

    internal abstract val overrideAssistant: OverrideAssistant

    abstract fun shouldInterceptRequest(context: Context, url: String): WebResourceResponse?

    abstract fun shouldOverrideLoading(view: WebView, url: Uri): Boolean

    abstract fun needClearHistory()

    /** True until the page is marked finished, so each load is reported once. */
    fun isFinishedFirstTime(url: String): Boolean = pageHistory[url]?.isFinished != true

    /**
     * A URL with no entry, or one mapped to null, counts as not failed; an old error keeps it
     * failed until its entry is removed or set to null.
     */
    fun isNotFailed(url: String): Boolean = errorHistory[url] == null
}
