/*
 * Hosts one configured UncWebView inside a FrameLayout and exposes the calls the rest of the UI
 * uses to load pages, attach clients and listeners, show an exit button and push error events into
 * the page. The WebView is created in onFinishInflate, so every later call depends on inflation
 * having run first; the calls that check isInitialized quietly do nothing before that, while the
 * others throw. Page content is driven either by loading URLs or by running JavaScript through
 * loadUrl with a javascript: scheme or through evaluateJavascript.
 */
package ru.telvolin.push.unc.presentation.ui.main

import android.content.Context
import android.os.Build
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import java.lang.ref.WeakReference
import ru.telvolin.push.R
import ru.telvolin.push.data.model.AppTheme
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.unc.domain.repository.UncErrorCount
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.unc.presentation.ui.main.chrome.DevWebChromeClient
import ru.telvolin.push.unc.presentation.ui.main.chrome.ProdWebChromeClient
import ru.telvolin.push.unc.utils.UTF_8
import ru.telvolin.push.unc.utils.extensions.getAppTheme
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.getHex
import ru.telvolin.push.utils.extensions.aboutBlank
import ru.telvolin.push.utils.extensions.hash

class UncContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "UncContainer"
        /**
         * Each script passes a single-string array to the page's window.getEventsFromJsBridge; the
         * page has to define that function for the event to arrive.
         */
        private const val JS_CALL_NETWORK_ERROR = "javascript:window.getEventsFromJsBridge(['Нет интернета']);"
        private const val JS_CALL_SERVICE_ERROR = "javascript:window.getEventsFromJsBridge(['Сервис временно недоступен']);"
    }

    /**
     * Set only by setupNewWebView; lateinit, so unguarded accesses before onFinishInflate throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var webView: UncWebView

    /**
     * Created on first use, so a container that never shows the button never builds it.
     */
    private val exitButton: ImageButton by lazy { createExitButton(context) }

    public override fun onFinishInflate() {
        Logging.d("$TAG.onFinishInflate")
        super.onFinishInflate()
        // Creation waits until inflation has finished, so the WebView is added after any children
        // declared in XML and is drawn above them.
        setupNewWebView(context)
        addView(webView)
    }

    private fun removeOldWebView() {
        Logging.d("$TAG.removeOldWebView")
        // The guard lets this run on the first setup, when no WebView exists yet.
        if (::webView.isInitialized) {
            webView.stopLoading()
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    private fun setupNewWebView(context: Context) {
        Logging.d("$TAG.setupNewWebView")
        removeOldWebView()

        webView = UncWebView(context).apply {
            id = R.id.web_view
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            overScrollMode = WebView.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            isFocusableInTouchMode = true
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Passing true also removes disk-cached files, so every new WebView starts with an
            // empty cache.
            clearCache(true)

            settings.apply {
                allowFileAccess = false
                allowContentAccess = false
                defaultTextEncodingName = UTF_8
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                // Built-in zoom is enabled, but setSupportZoom(false) below turns zoom off, and
                // displayZoomControls hides the on-screen buttons.
                builtInZoomControls = true
                displayZoomControls = false
                cacheMode = WebSettings.LOAD_DEFAULT
                setSupportZoom(false)
            }

            // Forced darkening is set only below Android Q, only when the FORCE_DARK feature is
            // supported and only when the app theme is Night; in every other case the WebView
            // keeps its default.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) && context.getAppTheme() == AppTheme.Night) {
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                        // When the strategy can be set, the page's own dark theme is preferred
                        // over automatic darkening by the user agent.
                        WebSettingsCompat.setForceDarkStrategy(settings, WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING)
                    }
                    WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
                }
            }
        }
    }

    fun addExitButton(onClick: (() -> Unit)?) {
        Logging.d("$TAG.addExitButton")
        // A null onClick leaves whatever listener the button already had.
        onClick?.let { exitButton.setOnClickListener { onClick.invoke() } }
        // The button must not already have a parent, so a second call without removeExitButton
        // between them makes addView throw.
        addView(exitButton)
        exitButton.alpha = 0f
        // Post delays the 200 ms fade from 0 to 1 until the view has been attached and laid out.
        exitButton.post { exitButton.animate().alpha(1f).setDuration(200) }
    }

    /**
     * Does nothing until the WebView exists; checkAuth adds a check-auth event dispatched into the
     * page after focus moves.
     */
    fun bringToFront(checkAuth: Boolean) {
        if (::webView.isInitialized) {
            (parent as ViewGroup).let { TransitionManager.beginDelayedTransition(it) }
            // Calls the no-argument View.bringToFront, which moves this container to the top of
            // its parent's child order.
            bringToFront()
            webView.requestFocus()
            if (checkAuth) {
                webView.dispatchCheckAuthEvent()
            }
        }
    }

    fun catchFocus() {
        webView.requestFocus()
    }

    fun cleanUpWebView() {
        Logging.d("$TAG.cleanUpWebView")
        webView.cleanUp()
    }

    fun injectOnFullScreenEventHandler() {
        Logging.d("$TAG.injectOnFullScreenEventHandler")
        //inject
        webView.loadUrl(
            """javascript:

var TAG = 'JS_AUTOPLAY';
var PLAY_DELAY = 1000;
var HAVE_CURRENT_DATA = 2;

var onFullScreenVideoElement = function(videoElement) {
        function eventListener(e) {
            setTimeout(() => { videoElement.play(); }, PLAY_DELAY);
        };

        videoElement.load();
        videoElement.oncanplay = eventListener;
};

var onFullScreenChange = function (event) {
    if (document.fullscreenElement &&
        document.fullscreenElement.nodeName.toLowerCase() === 'video') {
        console.log(TAG + ' entered fullscreen mode.');
        onFullScreenVideoElement(document.fullscreenElement);
    } else {
        console.log(TAG + ' exited fullscreen mode.');
    }
};

var onWebkitFullScreenChange = function (event) {
    if (document.webkitFullscreenElement &&
        document.webkitFullscreenElement.nodeName.toLowerCase() === 'video') {
        console.log(TAG + ' entered webkitfullscreen mode.');
        onFullScreenVideoElement(document.webkitFullscreenElement);
    } else {
        console.log(TAG + ' exited webkitfullscreen mode.');
    }
};

var onMozFullScreenChange = function (event) {
    if (document.mozFullscreenElement &&
        document.mozFullscreenElement.nodeName.toLowerCase() === 'video') {
        console.log(TAG + ' entered mozfullscreen mode.');
        onFullScreenVideoElement(document.mozFullscreenElement);
    } else {
        console.log(TAG + ' exited mozfullscreen mode.');
    }
};

if(typeof document.onfullscreenchange !== "undefined") {
    console.log(TAG + ' document.onfullscreenchange exists');
    document.onfullscreenchange = onFullScreenChange;
}
if(typeof document.onwebkitfullscreenchange !== "undefined") {
    console.log(TAG + ' document.onwebkitfullscreenchange exists');
    document.onwebkitfullscreenchange = onWebkitFullScreenChange;
}
if(typeof document.onmozfullscreenchange !== "undefined") {
    console.log(TAG + ' document.onmozfullscreenchange exists');
    document.onmozfullscreenchange = onMozFullScreenChange;
}    """
        )
    }

    fun loadBlank() {
        Logging.d("$TAG.loadBlank")
        webView.aboutBlank()
    }

    fun loadInAppUrl(uri: String) {
        // The log line holds the hex form of the URI hash next to the URI itself.
        Logging.d("$TAG.loadInAppUrl ${getHex((uri.hash()))} $uri")
        webView.loadUrl(uri)
    }

    fun loadStartPage(targetUri: String) {
        // Logs the WebView version through PushSdk before loading; like loadUrl, it needs
        // onFinishInflate to have run.
        PushSdk.log("$TAG.loadStartPage with ${webView.getVersion()}")
        webView.loadStartPage(targetUri)
    }

    fun loadUrl(url: String, headers: MutableMap<String, String>) {
        PushSdk.log("$TAG.loadUrl with ${webView.getVersion()}")
        webView.loadUrl(url, headers)
    }

    fun permitReload() {
        Logging.d("$TAG.permitReload")
        if (::webView.isInitialized) {
            webView.permitReload()
        }
    }

    fun prohibitReload() {
        Logging.d("$TAG.prohibitReload")
        if (::webView.isInitialized) {
            webView.prohibitReload()
        }
    }

    fun removeExitButton() {
        Logging.d("$TAG.removeExitButton")
        exitButton.animation?.cancel()
        exitButton.animation?.reset()
        exitButton.setOnClickListener(null)
        removeView(exitButton)
    }

    /**
     * runCatching turns any exception, including access before the WebView exists, into a failed
     * Result. The counts only decide whether an event is sent. For example, networkCount 3 and
     * serviceCount 0 evaluate the network script once and send nothing for service errors.
     */
    fun sendAnalytics(errorCount: UncErrorCount): Result<Unit> = runCatching {
        if (errorCount.networkCount > 0) {
            webView.evaluateJavascript(JS_CALL_NETWORK_ERROR) {
                Logging.d("$TAG.sendAnalytics network events")
            }
        }
        if (errorCount.serviceCount > 0) {
            webView.evaluateJavascript(JS_CALL_SERVICE_ERROR) {
                Logging.d("$TAG.sendAnalytics service events")
            }
        }
    }

    fun setupOnNavigationUpListener(listener: Unc.OnNavigationUpListener?) {
        Logging.d("$TAG.setupOnNavigationUpListener")
        if (::webView.isInitialized) {
            webView.onNavigationUpListener = listener
        }
    }

    fun setupWebChromeClient(container: ViewGroup) {
        Logging.d("$TAG.setupWebChromeClient")
        // PushSdk.supportFullscreenApiInOwnWindow picks the client. ProdWebChromeClient gets the
        // WebView, while DevWebChromeClient gets only a weak reference to the given container, so
        // that container can still be garbage-collected.
        webView.webChromeClient =
            if (PushSdk.supportFullscreenApiInOwnWindow) {
                ProdWebChromeClient(webView)
            } else {
                DevWebChromeClient(WeakReference(container))
            }
    }

    /**
     * Like the other guarded setters, a call made before onFinishInflate is dropped and is not
     * replayed when the WebView is created later.
     */
    fun setupWebViewClient(webViewClient: UncWebViewClient) {
        Logging.d("$TAG.setupWebViewClient")
        if (::webView.isInitialized) {
            webView.webViewClient = webViewClient
        }
    }

    fun setupWebViewStateListener(webViewStateListener: WebViewStateListener) {
        Logging.d("$TAG.setupWebViewStateListener")
        if (::webView.isInitialized) {
            webView.webViewStateListener = webViewStateListener
        }
    }

    /**
     * Both branches produce Unit, so the expression-bodied function has one return type either
     * way.
     */
    fun stopLoading() =
        if (::webView.isInitialized) {
            webView.stopLoading()
        } else {
            Unit
        }
}
