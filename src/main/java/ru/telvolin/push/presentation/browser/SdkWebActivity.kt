/*
 * Shows a push notification's web page once the SDK's dependency injection is ready, and drives
 * the screen from the view model's BrowserState stream: roaming check, roaming alert, loading and
 * error. Loading asks the view model to enrich the notification URI, then loads the result in the
 * web view. The web view reports back through WebViewStateListener. HTTP and network errors are
 * parked in lastError and passed to the view model only after onPageFinished. Every view model
 * call goes through withViewModel, which catches any exception and runs an optional fallback,
 * usually forceFinish.
 */
package ru.telvolin.push.presentation.browser

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.ProgressBar
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import ru.telvolin.push.R
import ru.telvolin.push.data.domain.web.BrowserState
import ru.telvolin.push.data.domain.web.WebError
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.presentation.ui.SdkBaseActivity
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.SdkCallback
import ru.telvolin.push.unc.Unc.OnNavigationUpListener
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonErrorView
import ru.telvolin.push.unc.utils.extensions.buildAssetLoader
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.extensions.defineNightModeSupport
import ru.telvolin.push.utils.extensions.gone
import ru.telvolin.push.utils.extensions.hash
import ru.telvolin.push.utils.extensions.modifyUserAgent
import ru.telvolin.push.utils.extensions.show
import ru.telvolin.push.utils.getHex

internal class SdkWebActivity : SdkBaseActivity(), WebViewStateListener, OnNavigationUpListener {
    private lateinit var webView: SdkWebView
    private lateinit var errorView: SkeletonErrorView
    private lateinit var progressBar: ProgressBar

    /**
     * Built on first access, which happens in webView.setup() during onCreate, from this activity
     * and an asset loader.
     */
    private val sdkWebViewClient by lazy { SdkWebViewClient(this, buildAssetLoader()) }
    /**
     * Read from a boolean resource. applyTheme reads it before super.onCreate, so the theme choice
     * exists before any content is inflated.
     */
    private val isFullScreenMode: Boolean by lazy {
        resources.getBoolean(R.bool.webview_full_screen)
    }

    /**
     * Assigned by SdkInjector.inject inside injectDependencies. Any read before that throws an
     * uninitialized-property exception, which withViewModel catches.
     */
    @Inject
    internal lateinit var viewModel: BrowserViewModel

    private var isChooserVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        Logging.d("SdkWebActivity.onCreate")

        // Applied ahead of super.onCreate and setContentView so the chosen theme and decor fitting
        // are in force when the window content is created.
        applyTheme()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.pushsdk_layout_web_activity)

        errorView = findViewById<SkeletonErrorView>(R.id.skeleton_error_view)
            .setup()
        webView = findViewById<SdkWebView>(R.id.sdk_web_view)
            .setup()
        progressBar = findViewById(R.id.progress_bar)

        adjustSystemBarsColor()
        parseInTermsData(intent)

        // Injection finishes asynchronously, so the state observer is only registered after the
        // injector reports ready. If the view model still cannot be reached, the activity
        // finishes.
        injectDependencies {
            withViewModel({
                viewModel.onCreate()
                sendCallbackOpened(intent)
                sendAnalyticsPushTap(intent)

                getBrowserState().observe(this@SdkWebActivity) { browserState ->
                    when (browserState) {
                        BrowserState.RoamingCheck -> {
                            hideErrorView()
                            showProgress()
                        }

                        BrowserState.RoamingAlert -> {
                            // The result listener is registered before the dialog is shown, so the
                            // user's answer has a receiver.
                            setupChooserResultListener()
                            hideProgress()
                            openChooserDialog()
                        }

                        BrowserState.Loading -> {
                            hideErrorView()
                            showProgress()
                            startLoading()
                        }

                        is BrowserState.Error -> {
                            sdkWebViewClient.needClearHistory()
                            hideProgress()
                            showErrorView(browserState)
                        }

                        // Nothing to do here, because the page callbacks already hide the progress
                        // bar.
                        BrowserState.Showing -> {}
                    }
                }
            }, { forceFinish() })
        }
    }

    /**
     * The view model enriches the notification URI and answers through urlEnrichmentListener,
     * which performs the actual loadUrl.
     */
    private fun startLoading() {
        Logging.d("SdkWebActivity.startLoading")
        withViewModel(
            onInitialized = {
                enrichUrl(notificationUri, urlEnrichmentListener)
            },
            onFailure = {
                forceFinish()
            },
        )
    }

    /**
     * Routes the error view's callbacks, such as refresh, back into this activity's
     * WebViewStateListener methods.
     */
    private fun SkeletonErrorView.setup(): SkeletonErrorView {
        webViewStateListener = this@SdkWebActivity
        return this
    }

    /**
     * HTTP and network errors are held here rather than reported at once; onPageFinished passes
     * them to the view model after the page settles. SSL errors are logged and cancelled, never stored.
     */
    private var lastError: WebError? = null

    @Suppress("SetJavaScriptEnabled")
    private fun SdkWebView.setup(): SdkWebView {
        webViewClient = sdkWebViewClient
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        webChromeClient = WebChromeClient()
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        focusable = View.FOCUSABLE
        isFocusableInTouchMode = true
        settings.apply {
            allowFileAccess = false
            allowContentAccess = false
            defaultTextEncodingName = UTF_8
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_DEFAULT
            setSupportZoom(false)
            modifyUserAgent()
            defineNightModeSupport(context)
        }
        return this
    }

    private fun applyTheme() {
        // In full-screen mode the decor does not fit system windows, so content draws under the
        // hidden system bars. Otherwise the bars stay visible and content is inset.
        if (isFullScreenMode) {
            setTheme(R.style.Theme_WebView_FullScreen)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            hideSystemBars()
        } else {
            setTheme(R.style.Theme_WebView_WithSystemBars)
            WindowCompat.setDecorFitsSystemWindows(window, true)
        }
    }

    private fun showErrorView(error: BrowserState.Error) {
        Logging.d("SdkWebActivity.renderError")
        // bringToFront keeps the error view above the web view and progress bar, which may have
        // been raised later.
        errorView.showError(error)
        errorView.bringToFront()
    }

    private fun hideErrorView() {
        Logging.d("SdkWebActivity.hideError")
        errorView.hideError()
    }

    private fun openChooserDialog() {
        isChooserVisible = true
        RoamingAlertFragment.newInstance(KEY_ROAMING_CHOOSER_RESULT)
            .show(supportFragmentManager, TAG_ROAMING_FRAGMENT)
    }

    private fun hideProgress() {
        progressBar.gone()
    }

    private fun showProgress() {
        // Raised above the web view, which urlEnrichmentListener brings to the front on each load.
        progressBar.show()
        progressBar.bringToFront()
    }

    override fun onPageStarted(view: View, url: String) {
        Logging.d("SdkWebActivity.onPageStarted ${url.hash().getHex()}")
        // The spinner shows only until the first page of a load finishes. Example: loadUrl resets
        // the flag to false, so onPageStarted shows progress. After onPageFinished sets it true,
        // later redirects or in-page navigations no longer bring the spinner back.
        if (!isPageFinished) showProgress()
    }

    override fun onPageFinished(view: View, url: String) {
        Logging.d("SdkWebActivity.onPageFinished ${url.hash().getHex()}")
        hideProgress()
        isPageFinished = true

        // The field is cleared before reporting, so each stored error reaches the view model once,
        // even if another page finishes later.
        lastError?.let {
            lastError = null
            withViewModel({ onError(it) })
        }
    }

    override fun onPageVisible(view: View, url: String) = hideProgress()

    override fun onLoginPageStarted(view: View, url: String) = Unit

    override fun onLoginPageFinished(view: View, url: String) = Unit

    override fun onRedirectTo(view: View, url: String) = Unit

    override fun onDidFinish(view: View, url: String?) = Unit

    @Deprecated("Deprecated in SDK")
    override fun onAuth(view: View) = Unit

    override fun onOverridden(view: View, isOverlapped: Boolean, url: String?) {
        hideProgress()
        // After an override, the activity finishes the first time its window loses focus. A new
        // listener is added on every call.
        window.decorView.rootView.viewTreeObserver.addOnWindowFocusChangeListener { hasFocus ->
            if (!hasFocus) forceFinish()
        }
    }

    override fun onHttpError(view: View, error: WebError.Http) {
        Logging.d("SdkWebActivity.onHttpError")
        PushSdk.err(error.description)
        lastError = error
    }

    override fun onSslError(view: View, error: WebError.Ssl) {
        PushSdk.err(error.description)
        // An SSL error is never let through; without an answer the load would hang.
        error.handler.cancel()
    }

    override fun onNetworkError(view: View, error: WebError) {
        Logging.d("SdkWebActivity.onNetworkError")
        PushSdk.err(error.description)
        lastError = error
    }

    override fun onRefresh(view: View) {
        // Only reaches the view model, which decides the next BrowserState.
        withViewModel({ onRefresh() })
    }

    @Deprecated("Deprecated in SDK")
    override fun onAuthExpired(view: View) = Unit

    override fun onReload(view: View) = Unit

    override fun onNavigationUp() = Unit

    override fun onBackPressed(view: View) = Unit

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        withViewModel({
            getBrowserState().value?.let { state ->
                when (state) {
                    is BrowserState.Error -> forceFinish()
                    else -> {
                        if (webView.canGoBack()) {
                            webView.goBack()
                        } else {
                            forceFinish()
                        }
                    }
                }
            } ?: forceFinish()
        }, { forceFinish() })
    }

    private fun getFragment(): RoamingAlertFragment? =
        supportFragmentManager.findFragmentByTag(TAG_ROAMING_FRAGMENT) as? RoamingAlertFragment

    private fun setupChooserResultListener() {
        Logging.d("SdkWebActivity.setupChooserResultListener")
        supportFragmentManager.setFragmentResultListener(
            KEY_ROAMING_CHOOSER_RESULT,
            this@SdkWebActivity
        ) { _, bundle ->
            with(RoamingAlertFragment.readResult(bundle)) {
                // Only an approved Select result continues to loading. Any other result, including
                // a refusal, finishes the activity.
                if (this is RoamingAlertFragment.Result.Select && isApproved) {
                    withViewModel({ onRoamingApproved() })
                } else {
                    forceFinish()
                }
            }
        }
    }

    private val urlEnrichmentListener = object : SdkCallback<String> {
        // An empty enriched URL becomes about:blank. isPageFinished is reset so the spinner shows
        // for the new load.
        override fun onSuccess(data: String) {
            Logging.d("SdkWebActivity.urlEnrichmentListener.onSuccess ${data.hash().getHex()}")
            isPageFinished = false
            webView.loadUrl(data.ifEmpty { "about:blank" })
            webView.bringToFront()
        }

        // If enrichment fails, the error is reported and the raw notification URI is loaded
        // instead, again with about:blank when it is empty.
        override fun onError(description: String?) {
            description?.let { PushSdk.err(it) }
            isPageFinished = false
            webView.loadUrl(notificationUri.ifEmpty { "about:blank" })
            webView.bringToFront()
        }
    }

    /**
     * Set in onPageFinished and reset before every loadUrl; onPageStarted reads it to decide
     * whether to show progress.
     */
    private var isPageFinished = false

    /**
     * runCatching also swallows exceptions thrown by the block itself, not just an uninjected view
     * model, and logs them with the same message. When onFailure is null, a failure is only
     * logged.
     */
    private fun withViewModel(
        onInitialized: BrowserViewModel.() -> Unit,
        onFailure: (() -> Unit)? = null
    ): Result<Unit> = runCatching { onInitialized.invoke(viewModel) }
        .onFailure {
            Logging.e("SdkWebActivity has started with no PushSdk initialized")
            onFailure?.invoke()
        }

    override fun injectDependencies(postInject: (() -> Unit)?) {
        PushSdk.log("SdkWebActivity.injectDependencies: waiting for SdkInjector")
        lifecycleScope.launch {
            // Launched in lifecycleScope, so collection stops when the activity is destroyed. Each
            // emission from isReady repeats the component setup, the injection and postInject.
            SdkInjector.isReady().collect {
                PushSdk.log("SdkWebActivity.injectDependencies: SdkInjector is ready")
                SdkInjector.setupBrowserComponent(this@SdkWebActivity)
                SdkInjector.inject(this@SdkWebActivity)
                postInject?.invoke()
            }
        }
    }

    companion object {
        private const val TAG = "SdkWebActivity"
        private const val UTF_8 = "utf-8"
        /**
         * The same key creates the roaming fragment and registers its result listener, so both
         * must stay equal for the answer to arrive.
         */
        private const val KEY_ROAMING_CHOOSER_RESULT = "roaming_chooser_result"
        /**
         * Used both to show the roaming dialog and to find it again in getFragment.
         */
        private const val TAG_ROAMING_FRAGMENT = "tag_roaming_fragment"
    }
}
