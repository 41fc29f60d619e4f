package ru.telvolin.push.unc.presentation.ui.link

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import ru.telvolin.push.data.domain.web.BrowserState
import ru.telvolin.push.databinding.PushsdkLayoutUncLinkContainerBinding
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.unc.presentation.ui.SdkWebViewController
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.unc.utils.extensions.buildAssetLoader

/**
 * Drives the link view that opens pages the feed links to, above the feed.
 */
internal class LinkWebViewController(private val stateListener: WebViewStateListener) : SdkWebViewController {

    private lateinit var container: LinkContainer
    private var isBound = false

    override fun inflate(context: Context, navigationUpListener: Unc.OnNavigationUpListener?) {
        if (::container.isInitialized) {
            (container.parent as? ViewGroup)?.removeView(container)
        }
        isBound = false
        container = PushsdkLayoutUncLinkContainerBinding.inflate(LayoutInflater.from(context)).root.apply {
            setupWebViewStateListener(stateListener)
            setupWebViewClient(LinkWebViewClient(stateListener, context.buildAssetLoader()))
        }
    }

    override fun bind(parent: ViewGroup) {
        if (!isBound) {
            isBound = true
            parent.addView(container)
        }
        bringToFront(false)
    }

    override fun isBound(): Boolean = isBound

    override fun loadUrl(uri: String) = container.loadUrl(uri)

    @Deprecated("Deprecated in SDK")
    override fun loadUrl(uri: String, accessToken: String) = container.loadUrl(uri)

    override fun loadBlank() = container.loadBlank()

    override fun loadInAppUrl(uri: String) = container.loadUrl(uri)

    override fun showProgress() = container.showProgress()

    override fun hideProgress() = container.hideProgress()

    override fun bringToFront(checkAuth: Boolean) {
        container.bringToFront()
        container.showWebView()
    }

    override fun needClearHistory() = container.needClearHistory()

    fun showError(error: BrowserState.Error) = container.showError(error)
}
