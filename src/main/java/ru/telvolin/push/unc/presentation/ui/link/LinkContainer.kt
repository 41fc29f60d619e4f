/*
 * Hosts a web view, toolbar, progress bar and skeleton error view in one ConstraintLayout, and
 * switches what is shown by bringing a child to the front rather than hiding the others. After
 * inflation it wires the toolbar's up button to the web view's back handling and configures the
 * web view's settings and console logging. Callers then supply a state listener, which the web
 * view and the error view share, and a LinkWebViewClient, which is kept so that history clearing
 * can be forwarded to it.
 */
package ru.telvolin.push.unc.presentation.ui.link

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import ru.telvolin.push.R
import ru.telvolin.push.data.domain.web.BrowserState
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonErrorView
import ru.telvolin.push.unc.utils.UTF_8
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.hex
import ru.telvolin.push.utils.extensions.aboutBlank
import ru.telvolin.push.utils.extensions.defineNightModeSupport
import ru.telvolin.push.utils.extensions.hash
import ru.telvolin.push.utils.extensions.hide
import ru.telvolin.push.utils.extensions.modifyUserAgent
import ru.telvolin.push.utils.extensions.show

class LinkContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var toolBar: FrameLayout
    private lateinit var webView: LinkWebView
    private lateinit var progressBar: ProgressBar
    private lateinit var skeletonErrorView: SkeletonErrorView

    /**
     * Kept alongside the web view's own client so needClearHistory can reach it; it stays null
     * until setupWebViewClient is called, so needClearHistory does nothing before then.
     */
    private var webViewClient: LinkWebViewClient? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        toolBar = findViewById(R.id.link_toolbar)
        webView = findViewById(R.id.link_web_view)
        progressBar = findViewById(R.id.progress_bar)

        skeletonErrorView = findViewById(R.id.skeleton_error_view)
        // The up button goes back in the web view's history when it can; otherwise it stops
        // loading, and then the web view blanks itself and reports onBackPressed.
        findViewById<ImageButton>(R.id.button_up).setOnClickListener {
            webView.onBackPressed {
                stopLoading()
            }
        }
        setupWebView(context)
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun setupWebView(context: Context) {
        webView.apply {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            overScrollMode = View.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            webChromeClient = object : WebChromeClient() {
                // Returning true marks each console message as handled once it has been written to
                // the debug log.
                override fun onConsoleMessage(message: ConsoleMessage): Boolean {
                    Logging.d("$TAG ${message.message()} -- From line  ${message.lineNumber()} of ${message.sourceId()}")
                    return true
                }
            }

            isFocusableInTouchMode = true

            settings.apply {
                // File and content URLs are blocked, while JavaScript and DOM storage are enabled
                // for the pages that are loaded.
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
        }
    }

    fun setupWebViewStateListener(webViewStateListener: WebViewStateListener) {
        webView.webViewStateListener = webViewStateListener
        skeletonErrorView.webViewStateListener = webViewStateListener
    }

    fun setupWebViewClient(webViewClient: LinkWebViewClient) {
        webView.webViewClient = webViewClient
        this.webViewClient = webViewClient
    }

    fun showWebView() {
        webView.bringToFront()
        // The toolbar is raised after the web view so that it stays drawn above it.
        toolBar.bringToFront()

        webView.requestFocus()
    }

    fun showError(error: BrowserState.Error) {
        skeletonErrorView.showError(error)
        skeletonErrorView.bringToFront()
        toolBar.bringToFront()
    }

    fun showProgress() {
        progressBar.show()
        // Raised after being shown so it draws over whichever child was brought forward last.
        progressBar.bringToFront()
    }

    fun hideProgress() {
        progressBar.hide()
    }

    fun stopLoading() {
        webView.stopLoading()
    }

    fun loadBlank() {
        webView.aboutBlank()
    }

    fun loadUrl(uri: String) {
        // Only a hex hash of the URL is logged, not the URL itself.
        PushSdk.log("$TAG.loadUrl ${uri.hash().hex}")
        webView.loadUrl(uri)
    }

    fun needClearHistory() {
        Logging.d("$TAG.needClearHistory")
        webViewClient?.needClearHistory()
    }

    companion object {
        private const val TAG = "LinkContainer"
    }
}
