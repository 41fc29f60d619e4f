/*
 * Hosts the UNC web page in a WebView and registers itself with the page's JavaScript under the
 * name "JsBridge". Page callbacks arrive off the UI thread, so those that change state or reach
 * listeners post that work to the UI thread first. The Back key moves back through history only
 * for some page kinds. Otherwise it tells the listener and closes the view after a short delay.
 * GONE visibility events are throttled to one per MIN_GONE_INTERVAL seconds and only reach
 * reloadPage while isReloadPermitted is true, a flag set by loadStartPage, permitReload and
 * prohibitReload.
 */
package ru.telvolin.push.unc.presentation.ui.main

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebStorage
import android.webkit.WebView
import java.util.concurrent.TimeUnit
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.unc.presentation.js.JsBridge
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.getHex
import ru.telvolin.push.utils.runOnUiThread
import ru.telvolin.push.utils.visibilityToString
import ru.telvolin.push.utils.deeplink.UriHelper
import ru.telvolin.push.utils.extensions.findIndex
import ru.telvolin.push.utils.extensions.hash

internal class UncWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(context, attrs, defStyle), JsBridge {

    /**
     * Last URL the page passed to onRedirectToMtsService; loadStartPage resets it to null so a
     * previous page's value is not reused.
     */
    var clickedPostUri: String? = null
    var onNavigationUpListener: Unc.OnNavigationUpListener? = null
    var webViewStateListener: WebViewStateListener? = null

    /**
     * Toggle read and flipped by dispatchCheckAuthEvent, so only every other call sends the event
     * unless other code resets it.
     */
    internal var isReloadingAfterLogout = false

    /**
     * Whether the page may be reloaded when the view becomes gone.
     */
    private var isReloadPermitted = true
    /**
     * True from loadStartPage until the page calls didFinish.
     */
    private var isUncPageNotFinished = true
    private var uncUrl = ""

    /**
     * Starts one interval in the past so the first GONE check always passes: now - (-5000) is
     * always greater than 5000.
     */
    private var visibilityGoneStartTime = -TimeUnit.SECONDS.toMillis(MIN_GONE_INTERVAL)

    init {
        // The page can only call the @JavascriptInterface methods of this object through the
        // injected name.
        addJavascriptInterface(this, "JsBridge")
    }

    fun cleanUp() {
        Logging.d("UncWebView.cleanUp")
        // WebStorage and CookieManager are process-wide singletons, so this clears data for every
        // WebView in the app, not just this one.
        WebStorage.getInstance().deleteAllData()
        CookieManager.getInstance().removeAllCookies(null)
    }

    @JavascriptInterface
    override fun didFinish() {
        Logging.d("UncWebView.didFinish")
        // JavaScript interface calls run on a WebView background thread; the flag and the listener
        // are only touched on the UI thread.
        runOnUiThread {
            isUncPageNotFinished = false
            webViewStateListener?.onDidFinish(this@UncWebView, url)
        }
    }

    fun dispatchCheckAuthEvent() {
        Logging.d("UncWebView.dispatchCheckAuthEvent isReloading=$isReloadingAfterLogout")
        // Example: the first call sets the flag and fires 'check-auth', the second only clears the
        // flag, and the third fires again.
        if (!isReloadingAfterLogout) {
            isReloadingAfterLogout = true
            evaluateJavascript(JS_EVENT_CHECK_AUTH, null)
        } else {
            isReloadingAfterLogout = false
        }
    }

    /**
     * Handles the Back key: goes back in history if possible, otherwise closes the view.
     *
     * @param event the key event to dispatch
     * @return true if this event was consumed.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) {
            return super.dispatchKeyEvent(event)
        }
        // Only ACTION_DOWN of Back is handled here; the matching ACTION_UP goes to super.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            Logging.d("UncWebView.dispatchKeyEvent KEYCODE_BACK pressed")
            if (!goBackIfAllowed()) {
                webViewStateListener?.onBackPressed(this)
                // Fallback: navigate up after a short delay
                this.postDelayed({ onNavigationUpListener?.onNavigationUp() }, CLOSE_VIEW_DELAY)
            }
            // Back is consumed whether history moved back or the view is closing.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    @JavascriptInterface
    override fun getAccessToken(): String? {
        return null
    }

    @JavascriptInterface
    override fun getAppName(): String {
        return Unc.getAppName()
    }

    @JavascriptInterface
    override fun getIdToken(): String? {
        return null
    }

    /**
     * Returns the version of the installed WebView provider.
     */
    fun getVersion(): String {
        // A missing provider package throws, which is reported through PushSdk.err and turned into
        // the UNSUPPORTED_WEBVIEW_PROVIDER text.
        return runCatching {
            val packageManager = context.packageManager
            // The PackageInfoFlags overload exists only from API 33; older releases take plain int
            // flags.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(WEBVIEW_PACKAGE, PackageManager.PackageInfoFlags.of(0))
            } else {
                packageManager.getPackageInfo(WEBVIEW_PACKAGE, 0)
            }
            "WebView [${packageInfo.versionName}]"
        }.onFailure { PushSdk.err(UNSUPPORTED_WEBVIEW_PROVIDER) }
            .getOrDefault(UNSUPPORTED_WEBVIEW_PROVIDER)
    }

    /**
     * Loads the UNC start page and permits reloading.
     */
    fun loadStartPage(targetUri: String) {
        PushSdk.log("UncWebView.loadStartPage $targetUri")
        // State is reset before loadUrl so didFinish and redirects from the new page are tracked
        // fresh.
        setReloadPermitted(true)
        isUncPageNotFinished = true
        clickedPostUri = null
        loadUrl(targetUri)
    }

    @JavascriptInterface
    override fun onAuth(isAuthenticated: Boolean) {
        Logging.d("UncWebView.onAuth '$isAuthenticated'")
        // isAuthenticated is only logged; the listener receives just the view.
        runOnUiThread {
            webViewStateListener?.onAuth(this@UncWebView)
        }
    }

    @JavascriptInterface
    override fun onBackPressed() {
        Logging.d("UncWebView.onBackPressed")
        runOnUiThread {
            // Unlike the Back key path, navigation up follows the listener immediately, with no
            // delay.
            webViewStateListener?.onBackPressed(this@UncWebView)
            onNavigationUpListener?.onNavigationUp()
        }
    }

    @JavascriptInterface
    override fun onError(description: String?) {
        description?.let { Logging.e(it) }
    }

    @JavascriptInterface
    override fun onMessage(message: String?) {
        message?.let { Logging.d(it) }
    }

    @JavascriptInterface
    override fun onRedirectToMtsService(url: String?) {
        // Logs the hex of the URL's hash next to the raw URL, then keeps the URL for later
        // reading.
        Logging.d("UncWebView.onRedirectToMtsService ${url?.hash()?.getHex()} $url")
        clickedPostUri = url
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Disallow the touch request for parent scroll on touch of child view if a gesture would be scroll
        when (event.action) {
            // Stops parents such as scroll containers from taking the gesture while a finger is
            // down; ACTION_UP gives control back.
            MotionEvent.ACTION_DOWN -> requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP -> requestDisallowInterceptTouchEvent(false)
        }

        return super.onTouchEvent(event)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        Logging.d("UncWebView.onVisibilityChanged to ${visibilityToString(visibility)}, isReloadPermitted=$isReloadPermitted")
        // Visibility values other than VISIBLE and GONE are ignored.
        when (visibility) {
            VISIBLE -> {
                webViewStateListener?.onOverridden(this, false, "")
                requestFocus()
            }
            GONE -> {
                // Example: GONE at t=10000 starts the window. GONE at 13000 gives 3000, not above
                // 5000, so it is skipped. GONE at 15001 gives 5001 and is handled.
                if (isGoneThresholdExpired()) {
                    // The window restarts even when reloading is prohibited, so a prohibited GONE
                    // still blocks the next five seconds.
                    startGoneThresholdTimer()
                    if (isReloadPermitted) {
                        reloadPage()
                    }
                }
            }
        }
    }

    /**
     * Permits reloading the page on visibility change.
     */
    fun permitReload() {
        Logging.d("UncWebView.permitReload")
        setReloadPermitted(true)
    }

    /**
     * Forbids reloading the page on visibility change until permitReload() is called.
     */
    fun prohibitReload() {
        Logging.d("UncWebView.prohibitReload")
        setReloadPermitted(false)
    }

    @JavascriptInterface
    override fun refresh() {
        Logging.d("UncWebView.refresh")
        runOnUiThread {
            webViewStateListener?.onRefresh(this@UncWebView)
        }
    }

    private fun goBackIfAllowed(): Boolean {
        val uri = url
        // Goes back only with a non-null URL and history: for a UNC post URI, or for a URI that is
        // neither any UNC URI nor a login URI. Other UNC pages and login pages return false, so
        // dispatchKeyEvent closes the view.
        return if (uri != null && canGoBack() && (UriHelper.isUncPostUri(Uri.parse(uri)) ||
                    (!UriHelper.isAnyUncUri(Uri.parse(uri)) && !UriHelper.isLoginUri(Uri.parse(uri))))
        ) {
            goBack()
            true
        } else {
            false
        }
    }

    private fun isGoneThresholdExpired(): Boolean {
        // The strict comparison means exactly MIN_GONE_INTERVAL seconds has not yet expired.
        return System.currentTimeMillis() - visibilityGoneStartTime > TimeUnit.SECONDS.toMillis(MIN_GONE_INTERVAL)
    }

    private fun navigateToBasePage() {
        val webBackForwardList = copyBackForwardList()
        if (webBackForwardList.currentIndex > 0) {
            val baseUrlIndex = webBackForwardList.findIndex(uncUrl)
            if (baseUrlIndex != -1 && baseUrlIndex < webBackForwardList.currentIndex) {
                goBackOrForward(baseUrlIndex - webBackForwardList.currentIndex)
            } else {
                onNavigationUpListener?.onNavigationUp()
            }
        } else {
            onNavigationUpListener?.onNavigationUp()
        }
    }

    private fun reloadPage() {
        Logging.d("UncWebView.reloadPage [warning: reload is disabled]")
    }

    /**
     * The only writer of isReloadPermitted, so every change is logged with its old and new value.
     */
    private fun setReloadPermitted(permitted: Boolean) {
        Logging.d("UncWebView isReloadPermitted changing from $isReloadPermitted to $permitted")
        isReloadPermitted = permitted
    }

    private fun startGoneThresholdTimer() {
        visibilityGoneStartTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Milliseconds between the listener's onBackPressed and onNavigationUp after an unhandled
         * Back key.
         */
        private const val CLOSE_VIEW_DELAY = 200L
        /**
         * Seconds; converted to milliseconds for the GONE throttle.
         */
        private const val MIN_GONE_INTERVAL = 5L
        private const val TAG = "UncWebView"
        private const val JS_EVENT_CHECK_AUTH = "javascript:document.dispatchEvent(new CustomEvent('check-auth'));"
        private const val JS_CALL_RELOAD = "javascript:window.location.reload(true);"
        /**
         * The only provider package getVersion looks up; with any other provider it returns
         * UNSUPPORTED_WEBVIEW_PROVIDER.
         */
        private const val WEBVIEW_PACKAGE = "com.google.android.webview"
        private const val UNSUPPORTED_WEBVIEW_PROVIDER = "Unsupported WebView Provider"
    }
}
