/*
 * Each handler gets a link already typed by PushUri and sends it one of four ways: to
 * NspkActivity, to another app through the inherited isAppStarted checks, to the store app or
 * store web page, or back to the page. handedOut is the single exit that logs and notifies, so
 * every branch that hands a link out must return through it.
 */
package ru.telvolin.push.data.domain.web

import android.webkit.WebView
import ru.telvolin.push.data.domain.web.uri.ChromeUri
import ru.telvolin.push.data.domain.web.uri.CustomUri
import ru.telvolin.push.data.domain.web.uri.EcoSystemDeepLink
import ru.telvolin.push.data.domain.web.uri.EcoSystemWebLink
import ru.telvolin.push.data.domain.web.uri.LoginUri
import ru.telvolin.push.data.domain.web.uri.MarketUri
import ru.telvolin.push.data.domain.web.uri.NspkUri
import ru.telvolin.push.data.domain.web.uri.OnelinkUri
import ru.telvolin.push.data.domain.web.uri.PushUri
import ru.telvolin.push.data.domain.web.uri.UmsPayUri
import ru.telvolin.push.data.domain.web.uri.UnknownUri
import ru.telvolin.push.nspk.presentation.NspkActivity

/**
 * Decides, for each link a page opens, whether the page loads it (false) or it goes elsewhere
 * (true). The listener hears of every link handed to another app or screen.
 */
internal class WebOverrideAssistant(overrideListener: OverrideListener? = null) : OverrideAssistant(overrideListener) {

    /**
     * It always returns true, so calling it as the last step both stops the WebView load and
     * passes the raw Uri to the listener.
     */
    private fun handedOut(pushUri: PushUri): Boolean {
        log("handed out", pushUri)
        overrideListener?.onOverridden(pushUri.uri)
        return true
    }

    /** Login pages load in the page itself. */
    override fun handleLoginUri(webView: WebView, loginUri: LoginUri): Boolean = false

    /**
     * Both pay link kinds open NspkActivity with the full link string and always stop the load,
     * with no app check first.
     */
    override fun handleUmsPayUri(webView: WebView, umsPayUri: UmsPayUri): Boolean {
        NspkActivity.startFromUnc(webView.context, umsPayUri.uri.toString())
        return handedOut(umsPayUri)
    }

    override fun handleNspkUri(webView: WebView, nspkUri: NspkUri): Boolean {
        NspkActivity.startFromUnc(webView.context, nspkUri.uri.toString())
        return handedOut(nspkUri)
    }

    /** A web link that an app (not a browser) claims opens there; otherwise the page loads it. */
    override fun handleUnknownUri(webView: WebView, unknownUri: UnknownUri): Boolean =
        if (isAppStarted(unknownUri.uri, webView.context)) handedOut(unknownUri) else false

    /** The intent that the link carries is started when something takes it; the page never loads it. */
    override fun handleChromeUri(webView: WebView, chromeUri: ChromeUri): Boolean {
        val intent = chromeUri.intent
        // A null intent, a failed start or a thrown exception all end in the else branch, which
        // still returns true but does not notify the listener.
        return if (intent != null && runCatching { isAppStarted(intent, webView.context) }.getOrDefault(false)) {
            handedOut(chromeUri)
        } else {
            true
        }
    }

    /** The store app when there is one, else the store's web page in the page. */
    override fun handleMarketUri(webView: WebView, marketUri: MarketUri): Boolean {
        if (isGooglePlayAppStarted(marketUri, webView.context)) return handedOut(marketUri)
        // When the link has no id parameter, nothing is loaded, yet the load is still stopped.
        marketUri.packageName?.let { loadGooglePlayUrl(webView, it) }
        return true
    }

    /** Other schemes go to the app that owns them; the page cannot load them either way. */
    override fun handleCustomUri(webView: WebView, customUri: CustomUri): Boolean =
        if (isAppStarted(customUri.uri, webView.context)) handedOut(customUri) else true

    /**
     * An onelink.me link with no app to take it falls back to the page, which then loads the link
     * itself.
     */
    override fun handleOnelinkUri(webView: WebView, onelinkUri: OnelinkUri): Boolean =
        if (isAppStarted(onelinkUri.uri, webView.context)) handedOut(onelinkUri) else false

    override fun handleEcoSystemWebLink(webView: WebView, webLink: EcoSystemWebLink): Boolean {
        // A web link with no embedded ecosystem deep link loads in the page. With one, the deep
        // link's rules decide, and since those always return true, the web link itself never
        // loads.
        val deepLink = webLink.embeddedUri as? EcoSystemDeepLink ?: return false
        return handleEcoSystemDeepLink(webView, deepLink)
    }

    /** The ecosystem app, else its store page (app, then web). */
    override fun handleEcoSystemDeepLink(webView: WebView, deeplink: EcoSystemDeepLink): Boolean {
        val context = webView.context
        // Trace for a deep link whose app is missing: isAppStarted fails, then
        // isGooglePlayAppStarted fails, then the web store is tried and true is returned. The
        // listener is not called, because that branch skips handedOut.
        return when {
            isAppStarted(deeplink.uri, context) -> handedOut(deeplink)
            isGooglePlayAppStarted(deeplink.uri, context) -> handedOut(deeplink)
            else -> {
                isRedirectedToGooglePlayWeb(deeplink.uri, webView)
                true
            }
        }
    }
}
