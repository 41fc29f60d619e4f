/*
 * Extends WebView with back handling: the back key and external callers go back in history when
 * there is any, and otherwise blank the page and report onBackPressed. It also stops parent views
 * from intercepting touches during a gesture and takes focus when it becomes visible.
 */
package ru.telvolin.push.unc.presentation.ui.link

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.extensions.aboutBlank

class LinkWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    var webViewStateListener: WebViewStateListener? = null

    /**
     * The page is blanked before the listener is notified, so the old content is no longer shown.
     */
    private fun safelyClose() {
        aboutBlank()
        webViewStateListener?.onBackPressed(this)
    }

    fun onBackPressed(doOnClose: (() -> Unit)? = null) {
        if (canGoBack()) {
            goBack()
        } else {
            doOnClose?.invoke()
            safelyClose()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key with a non-null event is consumed; every other key keeps the default
        // handling.
        if (event != null && keyCode == KeyEvent.KEYCODE_BACK) {
            Logging.d("${TAG}onKeyDown KEYCODE_BACK pressed")
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // From down to up the parent may not intercept the gesture, so scrolling stays
                // inside the web view.
                requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            requestFocus()
        }
    }

    companion object {
        private const val TAG = "LinkWebView::"
    }
}
