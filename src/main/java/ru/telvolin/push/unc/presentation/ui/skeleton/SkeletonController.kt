/*
 * Owns one SkeletonContainer and attaches it to a host ViewGroup as the skeleton or error layer
 * over the SDK web view. inflate must run first. It detaches any earlier container, builds a new
 * one with the listener wired in, and clears the bound flag. bind then adds the container to a
 * parent at most once per inflate, while showError and loadSkeleton forward states to it.
 */
package ru.telvolin.push.unc.presentation.ui.skeleton

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import ru.telvolin.push.R
import ru.telvolin.push.data.domain.web.BrowserState
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.unc.presentation.ui.SdkWebViewController
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.utils.Logging

internal class SkeletonController(private val webViewStateListener: WebViewStateListener) : SdkWebViewController {

    private lateinit var skeletonContainer: SkeletonContainer

    /**
     * True once bind has added the current container; each inflate resets it.
     */
    private var isBound = false

    private fun removeSkeletonContainer() {
        Logging.d("$TAG.removeView")
        // Guards the lateinit field, which is unset before the first inflate.
        if (this::skeletonContainer.isInitialized) {
            (skeletonContainer.parent as? ViewGroup)?.removeView(skeletonContainer)
        }
    }

    override fun bind(parent: ViewGroup) {
        Logging.d("$TAG.bind into ${parent::class.simpleName}")
        if (!isBound()) {
            isBound = true
            parent.addView(skeletonContainer)
        }
        // Raised on every bind, even when already attached, so it covers views added to the parent
        // later.
        skeletonContainer.bringToFront()
    }

    override fun inflate(context: Context, navigationUpListener: Unc.OnNavigationUpListener?) {
        Logging.d("$TAG.inflate")
        isBound = false
        removeSkeletonContainer()
        // Inflated with no root, so the parent supplies the layout params when bind adds it.
        skeletonContainer = LayoutInflater.from(context).inflate(R.layout.pushsdk_layout_skeleton_container, null) as SkeletonContainer
        skeletonContainer.apply {
            setupWebViewStateListener(webViewStateListener)
            navigationUpListener?.let {
                setupOnNavigationUpListener(it)
            }
        }
    }

    override fun isBound(): Boolean {
        return isBound
    }

    override fun loadUrl(uri: String) {
    }

    override fun loadInAppUrl(uri: String) {
    }

    override fun loadBlank() {
    }

    override fun needClearHistory() {
    }

    override fun bringToFront(checkAuth: Boolean) {
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    @Deprecated("Deprecated in SDK")
    override fun loadUrl(uri: String, accessToken: String) {
    }

    fun showError(error: BrowserState.Error) {
        Logging.d("$TAG.showError")
        skeletonContainer.renderState(error)
    }

    fun loadSkeleton() {
        Logging.d("$TAG.loadSkeleton")
        skeletonContainer.renderState(BrowserState.Loading)
    }

    companion object {

        private const val TAG = "SkeletonController"
    }
}
