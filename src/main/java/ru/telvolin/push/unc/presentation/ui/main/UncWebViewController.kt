package ru.telvolin.push.unc.presentation.ui.main

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.unc.domain.UncProfile
import ru.telvolin.push.unc.domain.repository.UncErrorCount
import ru.telvolin.push.unc.presentation.ui.SdkWebViewController
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.unc.utils.UNC_URL_AUTHORITY
import ru.telvolin.push.unc.utils.UNC_URL_PATH_MOBILE
import ru.telvolin.push.unc.utils.UNC_URL_SCHEME
import ru.telvolin.push.unc.utils.extensions.buildAssetLoader

/**
 * Drives the main feed page: an UncContainer built in inflate, added to the root view in bind.
 */
internal class UncWebViewController(private val stateListener: WebViewStateListener) : SdkWebViewController {

    private lateinit var container: UncContainer
    private var isBound = false

    override fun inflate(context: Context, navigationUpListener: Unc.OnNavigationUpListener?) {
        if (::container.isInitialized) {
            (container.parent as? ViewGroup)?.removeView(container)
        }
        isBound = false
        container = UncContainer(context).apply {
            onFinishInflate()
            setupWebViewStateListener(stateListener)
            setupWebViewClient(UncWebViewClient(stateListener, context.buildAssetLoader()))
            setupOnNavigationUpListener(navigationUpListener)
            setupWebChromeClient(this)
        }
    }

    override fun bind(parent: ViewGroup) {
        if (!isBound) {
            isBound = true
            parent.addView(container)
        }
        container.bringToFront()
    }

    override fun isBound(): Boolean = isBound

    override fun loadUrl(uri: String) = container.loadUrl(uri, mutableMapOf())

    @Deprecated("Deprecated in SDK")
    override fun loadUrl(uri: String, accessToken: String) =
        container.loadUrl(uri, mutableMapOf(HEADER_AUTHORIZATION to "Bearer $accessToken"))

    override fun loadBlank() = container.loadBlank()

    override fun loadInAppUrl(uri: String) = container.loadInAppUrl(uri)

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun bringToFront(checkAuth: Boolean) = container.bringToFront(checkAuth)

    override fun needClearHistory() {
    }

    fun prohibitReload() = container.prohibitReload()

    fun permitReload() = container.permitReload()

    fun injectOnFullScreenEventHandler() = container.injectOnFullScreenEventHandler()

    fun addExitButton(onClick: (() -> Unit)?) = container.addExitButton(onClick)

    fun removeExitButton() = container.removeExitButton()

    fun sendAnalytics(errorCount: UncErrorCount) = container.sendAnalytics(errorCount)

    /**
     * Loads the feed for the profile with its id token; the page shows the slave profile when one
     * was chosen. Without a profile the view goes blank, which the page listener shows as an error.
     */
    fun loadStartPage(context: Context, uncProfile: UncProfile?, listener: Unc.OnNavigationUpListener) {
        container.setupOnNavigationUpListener(listener)
        if (uncProfile == null || uncProfile.idToken.isEmpty()) {
            container.loadBlank()
            return
        }
        val uri = Uri.Builder()
            .scheme(UNC_URL_SCHEME)
            .authority(UNC_URL_AUTHORITY)
            .path(UNC_URL_PATH_MOBILE)
            .appendQueryParameter("theme", uncProfile.theme)
            .appendQueryParameter("roaming", uncProfile.isRoaming.toString())
            .apply {
                if (uncProfile.slaveMsisdn.isNotEmpty()) appendQueryParameter("msisdn", uncProfile.slaveMsisdn)
            }
            .build()
        container.loadUrl(uri.toString(), mutableMapOf(HEADER_AUTHORIZATION to "Bearer ${uncProfile.idToken}"))
    }

    @Deprecated("Deprecated in SDK")
    fun loadStartPage(
        context: Context,
        accessToken: String,
        idToken: String,
        isRoaming: Boolean,
        theme: String,
        picture: String?,
        listener: Unc.OnNavigationUpListener
    ) {
        container.setupOnNavigationUpListener(listener)
        container.loadStartPage(
            "$UNC_URL_SCHEME://$UNC_URL_AUTHORITY/login?mobile=true&roaming=$isRoaming&theme=$theme&picture=${picture.orEmpty()}"
        )
    }

    private companion object {
        const val HEADER_AUTHORIZATION = "Authorization"
    }
}
