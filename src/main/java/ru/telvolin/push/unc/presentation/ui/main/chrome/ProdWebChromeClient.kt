/*
 * Shows a web page's fullscreen custom view, such as fullscreen video, in its own window above the
 * app, and writes page console output to the log. onShowCustomView wraps the page's view in a
 * black FrameLayout padded by the system bar insets. It adds that wrapper through the
 * WindowManager and stores both the wrapper and the callback. onHideCustomView uses that stored
 * pair to remove the window and notify the page, so show and hide are expected to alternate.
 */
package ru.telvolin.push.unc.presentation.ui.main.chrome

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.core.view.WindowInsetsCompat

import ru.telvolin.push.R
import ru.telvolin.push.utils.Logging

internal class ProdWebChromeClient(private val webView: WebView) : WebChromeClient() {

    /**
     * Wrapper added to the window while fullscreen is active; null means nothing is shown, which
     * makes onHideCustomView return early.
     */
    private var customViewContainer: View? = null
    private var customViewCallback: CustomViewCallback? = null

    private val windowManager: WindowManager by lazy {
        webView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Default-constructed params, reused for every show call.
     */
    private val layoutParams: WindowManager.LayoutParams by lazy {
        WindowManager.LayoutParams()
    }

    private fun createRootView(context: Context): FrameLayout {
        return FrameLayout(context)
    }

    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
        Logging.d("$TAG.console line:${message.lineNumber()} \'${message.message()}\'")
        // Returning true marks the message as handled, so WebView skips its default console
        // handling.
        return true
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        Logging.d("$TAG.onHideCustomView")
        val customViewContainer = customViewContainer ?: return
        // The window is removed before the page is told, then both fields are cleared so a second
        // hide returns early.
        windowManager.removeView(customViewContainer)
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        this.customViewContainer = null
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
        Logging.d("$TAG.onShowCustomView")
        // Insets are read from the WebView's window: legacy system-window insets below Android R,
        // and typed status and navigation bar insets from R on.
        val (statusBarHeight, navigationBarHeight) = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Pair(
                webView.rootView.rootWindowInsets.systemWindowInsetTop,
                webView.rootView.rootWindowInsets.systemWindowInsetBottom,
            )
        } else {
            Pair(
                webView.rootView.rootWindowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                webView.rootView.rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
            )
        }

        val rootView = createRootView(view.context).apply {
            addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            setBackgroundResource(R.drawable.shape_black_rect)
            // Top and bottom padding keep the content clear of the status and navigation bars, and
            // the black background fills those bands; with insets of 24 and 48 px the view spans
            // from y=24 to height minus 48.
            setPadding(0, statusBarHeight, 0, navigationBarHeight)
        }

        customViewContainer = rootView
        customViewCallback = callback
        windowManager.addView(rootView, layoutParams)
    }

    companion object {

        private const val TAG = "SmartWebChromeClient"
    }
}
