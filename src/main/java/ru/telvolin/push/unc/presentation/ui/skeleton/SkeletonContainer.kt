/*
 * Stacks a skeleton web view, an error view and a toolbar, and picks which one sits on top for a
 * given BrowserState. The three children are looked up in onFinishInflate, so renderState and the
 * setup methods work only on an instance inflated from a layout that contains those ids.
 * setupWebViewStateListener hands one listener to both the web view's client and the error view's
 * reload button, so loading events and reload clicks reach the same receiver.
 */
package ru.telvolin.push.unc.presentation.ui.skeleton

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import ru.telvolin.push.R
import ru.telvolin.push.data.domain.web.BrowserState
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.unc.utils.extensions.buildAssetLoader
import ru.telvolin.push.utils.Logging

internal class SkeletonContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var skeletonWebView: SkeletonWebView
    private lateinit var skeletonErrorView: SkeletonErrorView
    private lateinit var skeletonToolbar: SkeletonToolbar

    override fun onFinishInflate() {
        Logging.d("$TAG.onFinishInflate")
        super.onFinishInflate()
        skeletonWebView = findViewById(R.id.skeleton_web_view)
        skeletonErrorView = findViewById(R.id.skeleton_error_view)
        skeletonToolbar = findViewById(R.id.skeleton_toolbar)
    }

    fun renderState(browserState: BrowserState) {
        Logging.d("$TAG.renderState ${browserState::class.simpleName}")

        (parent as? ViewGroup)?.let {
            TransitionManager.beginDelayedTransition(it)
        }

        // Loading hides any error and raises the skeleton page; Network and Service errors raise
        // the error view instead. Any other state changes no child and only reorders the toolbar
        // and the container.
        if (browserState is BrowserState.Loading) {
            skeletonErrorView.hideError()
            skeletonWebView.loadSkeleton()
            skeletonWebView.bringToFront()
        } else if (browserState is BrowserState.Error.Network) {
            skeletonErrorView.showError(browserState)
            skeletonErrorView.bringToFront()
        } else if (browserState is BrowserState.Error.Service) {
            skeletonErrorView.showError(browserState)
            skeletonErrorView.bringToFront()
        }

        // The toolbar is raised last so it stays above whichever child was raised, then the whole
        // container is raised within its parent.
        skeletonToolbar.bringToFront()
        bringToFront()
    }

    fun setupOnNavigationUpListener(listener: Unc.OnNavigationUpListener) {
        skeletonToolbar.onNavigationUpListener = listener
    }

    fun setupWebViewStateListener(webViewStateListener: WebViewStateListener) {
        val assetLoader = context.buildAssetLoader()
        skeletonWebView.webViewClient = SkeletonWebViewClient(webViewStateListener, assetLoader)
        skeletonErrorView.webViewStateListener = webViewStateListener
    }

    companion object {

        private const val TAG = "SkeletonContainer"
    }
}
