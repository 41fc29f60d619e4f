/*
 * Decides what happens to a URL a WebView is about to load, and offers the helpers that open it
 * outside the WebView instead. A raw Uri is turned into a string and classified by PushUri.create
 * into one subtype. shouldOverrideLoading then logs it and passes it to the matching abstract
 * handler that a subclass supplies, returning that handler's Boolean unchanged. The launch helpers
 * first resolve an Intent against the package manager and start nothing when no activity matches.
 * Activities whose class matches the Chrome pattern are refused by isAppStarted(Intent) but are
 * the only ones getChromeIntent accepts. The Google Play helpers turn a URL into a store page,
 * either loaded in the WebView or opened in the store app.
 */
package ru.telvolin.push.data.domain.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import android.webkit.WebView
import java.util.Locale
import ru.telvolin.push.R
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
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.NetworkHelper
import ru.telvolin.push.utils.getHex
import ru.telvolin.push.utils.deeplink.UriHelper
import ru.telvolin.push.utils.extensions.hash

/**
 * Subclasses supply one handler for each PushUri subtype. Each handler's result is what the
 * dispatcher reports to its caller.
 */
internal abstract class OverrideAssistant(val overrideListener: OverrideListener? = null) {

    // Matches activity class names that belong to Chrome
    private val matcherChrome = Regex("^(org|com)\\.(.)+\\.chrome\\.(.)+")

    /**
     * Uses the runtime subclass name. Anonymous subclasses have no simple name, so they fall back
     * to the literal.
     */
    val tag: String
        get() = this::class.simpleName ?: "OverrideAssistant"

    interface OverrideListener {
        fun onOverridden(url: Uri)
    }

    abstract fun handleLoginUri(webView: WebView, loginUri: LoginUri): Boolean

    abstract fun handleUmsPayUri(webView: WebView, umsPayUri: UmsPayUri): Boolean

    abstract fun handleUnknownUri(webView: WebView, unknownUri: UnknownUri): Boolean

    abstract fun handleChromeUri(webView: WebView, chromeUri: ChromeUri): Boolean

    abstract fun handleMarketUri(webView: WebView, marketUri: MarketUri): Boolean

    abstract fun handleNspkUri(webView: WebView, nspkUri: NspkUri): Boolean

    abstract fun handleCustomUri(webView: WebView, customUri: CustomUri): Boolean

    abstract fun handleOnelinkUri(webView: WebView, onelinkUri: OnelinkUri): Boolean

    abstract fun handleEcoSystemWebLink(webView: WebView, webLink: EcoSystemWebLink): Boolean

    abstract fun handleEcoSystemDeepLink(webView: WebView, deeplink: EcoSystemDeepLink): Boolean

    /**
     * Each entry carries the tag and method name, the hex form of the URI's hash, and the full
     * URI.
     */
    fun log(message: String, pushUri: PushUri) {
        PushSdk.log("$tag.$message ${getHex(pushUri.uri.hash())}, ${pushUri.uri}")
    }

    /**
     * The when has no else branch, so it compiles only because every PushUri subtype is listed. A
     * new subtype needs a new handler and branch here.
     */
    fun shouldOverrideLoading(webView: WebView, pushUri: PushUri): Boolean {
        log("shouldOverrideLoading", pushUri)

        return when (pushUri) {
            is LoginUri -> handleLoginUri(webView, pushUri)
            is EcoSystemWebLink -> handleEcoSystemWebLink(webView, pushUri)
            is EcoSystemDeepLink -> handleEcoSystemDeepLink(webView, pushUri)
            is OnelinkUri -> handleOnelinkUri(webView, pushUri)
            is ChromeUri -> handleChromeUri(webView, pushUri)
            is MarketUri -> handleMarketUri(webView, pushUri)
            is CustomUri -> handleCustomUri(webView, pushUri)
            is NspkUri -> handleNspkUri(webView, pushUri)
            is UmsPayUri -> handleUmsPayUri(webView, pushUri)
            is UnknownUri -> handleUnknownUri(webView, pushUri)
        }
    }

    /**
     * Classification works on the string form, so two Uri objects with the same text are always
     * sent to the same handler.
     */
    fun shouldOverrideLoading(webView: WebView, url: Uri): Boolean {
        return shouldOverrideLoading(webView, PushUri.create(url.toString()))
    }

    /**
     * Adds flags to the caller's intent itself. Returns false if nothing resolves or if the
     * default resolver is a Chrome activity, leaving those to the caller. Otherwise it shows a
     * chooser. NEW_TASK is needed because the context may not be an Activity.
     */
    fun isAppStarted(intent: Intent, context: Context): Boolean {
        val resolveActivity = intent.resolveActivity(context.packageManager)

        resolveActivity ?: return false

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // For example, a resolved class of "org.chromium.chrome.browser.Main" matches org, then
        // any segment, then ".chrome.", so the result is false.
        return if (!matcherChrome.matches(resolveActivity.className)) {
            val title = context.resources.getString(R.string.chooser_title)
            Intent.createChooser(intent, title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .also { context.startActivity(it) }
            true
        } else false
    }

    // Network urls that resolve to an installed browser are not treated as app links
    private fun getAppIntent(
        url: Uri,
        context: Context,
        action: String = Intent.ACTION_VIEW,
        packageName: String? = null
    ): Intent? {
        // Giving a package name limits resolution to that package, so a URL that only other apps
        // handle resolves to nothing.
        val intent = Intent(action, url).also { anIntent -> packageName?.run { anIntent.setPackage(packageName) } }

        val resolveActivity = intent.resolveActivity(context.packageManager)

        resolveActivity ?: return null

        // Only http and https URLs are checked against installed browsers. For other schemes the
        // set is empty, so any resolving activity counts as an app.
        val installedBrowsers =
            if (URLUtil.isNetworkUrl(url.toString())) {
                NetworkHelper.getInstalledBrowsers(context)
            } else {
                emptySet()
            }

        // A web URL whose handler is a browser returns null, leaving the page to the WebView. A
        // handler that is not a browser gets NEW_TASK and CLEAR_TASK and is returned for launch.
        return if (!installedBrowsers.contains(resolveActivity.packageName.lowercase(Locale.ROOT))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else null
    }

    @Deprecated("Deprecated in SDK")
    private fun getChooserActivityIntent(
        url: Uri,
        context: Context,
        action: String = Intent.ACTION_VIEW,
        packageName: String? = null
    ): Intent? {
        // The chooser wraps the base intent, but whether the chooser is returned depends only on
        // the base intent resolving.
        val intent = Intent(action).also { anIntent ->
            anIntent.data = url
            packageName?.run { anIntent.setPackage(packageName) }
        }

        val title = context.resources.getString(R.string.chooser_title)
        val chooserActivityIntent = Intent.createChooser(intent, title)
        return if (intent.resolveActivity(context.packageManager) != null)
            chooserActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) else null
    }

    /**
     * Has no package filter and returns a chooser only when the default resolver's class matches
     * the Chrome pattern, which is the reverse of isAppStarted(Intent).
     */
    private fun getChromeIntent(url: Uri, context: Context, action: String = Intent.ACTION_VIEW): Intent? {
        val intent = Intent(action).also { anIntent -> anIntent.data = url }

        val resolveActivity = intent.resolveActivity(context.packageManager)

        resolveActivity ?: return null

        return if (matcherChrome.matches(resolveActivity.className)) {
            val title = context.resources.getString(R.string.chooser_title)
            Intent.createChooser(intent, title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else null
    }

    /**
     * Returns true only when getAppIntent produced an intent and it was started. Browser-handled
     * web URLs and unresolvable URLs give false.
     */
    fun isAppStarted(url: Uri, context: Context): Boolean {
        val intent = getAppIntent(url, context)
        intent?.run { context.startActivity(intent) }

        return intent != null
    }

    @Deprecated("Deprecated in SDK")
    fun isChromeStarted(chromeUri: ChromeUri, context: Context): Boolean {
        // Parses the embedded URI and uses the action carried by the ChromeUri. Any Throwable,
        // from parsing or from starting the activity, gives false.
        return try {
            val uri = Uri.parse(chromeUri.embeddedUri)
            val intent = getChromeIntent(uri, context, chromeUri.action)
            intent?.run { context.startActivity(intent) }

            return intent != null
        } catch (e: Throwable) {
            false
        }
    }

    protected fun loadGooglePlayUrl(webView: WebView, ecoSystemPackageName: String) {
        val googlePlayUrl = "https://play.google.com/store/apps/details?id=$ecoSystemPackageName"
        webView.loadUrl(googlePlayUrl)
    }

    /**
     * True exactly when UriHelper maps the URL to a package. In that case the WebView has already
     * been told to load the store page.
     */
    fun isRedirectedToGooglePlayWeb(url: Uri, webView: WebView): Boolean {
        val ecoSystemPackageName = UriHelper.resolveEcoSystemPackageName(url)

        if (ecoSystemPackageName != null) loadGooglePlayUrl(webView, ecoSystemPackageName)

        return ecoSystemPackageName != null
    }

    /**
     * Builds the same store URL as loadGooglePlayUrl without loading it, so both formats must stay
     * the same. Returns null when no package is found.
     */
    fun getRedirectToGooglePlay(url: Uri): String? {
        val ecoSystemPackageName = UriHelper.resolveEcoSystemPackageName(url)

        return ecoSystemPackageName?.let { "https://play.google.com/store/apps/details?id=$it" }
    }

    fun isGooglePlayAppStarted(marketUri: MarketUri, context: Context): Boolean {
        // NO_HISTORY keeps the store activity out of the back stack. NEW_DOCUMENT and NEW_TASK let
        // it start from a non-Activity context in its own task.
        val intent = Intent(Intent.ACTION_VIEW).also { anIntent ->
            anIntent.data = marketUri.uri
            anIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }

        return if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            true
        } else false
    }

    /**
     * Builds a market URI from the resolved package and opens it in the store app. Returns false,
     * starting nothing, when UriHelper finds no package.
     */
    fun isGooglePlayAppStarted(url: Uri, context: Context): Boolean {
        val marketUri = UriHelper.resolveEcoSystemPackageName(url)?.let { packageName -> MarketUri.createWithPackage(packageName) }

        return if (marketUri != null) isGooglePlayAppStarted(marketUri, context) else false
    }
}
