package ru.telvolin.push.unc.presentation.ui.main.chrome

import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import java.lang.ref.WeakReference
import ru.telvolin.push.utils.Logging

/**
 * Shows the page's full-screen view inside the given container, above its other children.
 */
internal class DevWebChromeClient(private val container: WeakReference<ViewGroup>) : WebChromeClient() {

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
        Logging.d("$TAG.console line:${message.lineNumber()} '${message.message()}'")
        return true
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
        Logging.d("$TAG.onShowCustomView")
        val parent = container.get() ?: return callback?.onCustomViewHidden() ?: Unit
        onHideCustomView()
        parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        customView = view
        customViewCallback = callback
    }

    override fun onHideCustomView() {
        Logging.d("$TAG.onHideCustomView")
        val view = customView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        customViewCallback?.onCustomViewHidden()
        customView = null
        customViewCallback = null
    }

    private companion object {
        const val TAG = "DevWebChromeClient"
    }
}
