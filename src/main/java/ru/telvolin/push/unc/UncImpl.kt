/*
 * Runs the message feed inside a host container. setup finds a ViewModelStoreOwner along the
 * container's context chain, or uses a private store, sets the feed component up for it, and
 * injects the lifecycle owner and view model. A view is built once per injected view model and
 * reused across later setups.
 */
package ru.telvolin.push.unc

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import javax.inject.Inject
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.presentation.alert.AlertActivity
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.unc.presentation.UncView
import ru.telvolin.push.unc.presentation.UncViewImpl
import ru.telvolin.push.unc.presentation.UncViewModel
import ru.telvolin.push.unc.utils.CookieHelper

/**
 * Sets the feed up in the host's container, with the view model of the host's ViewModelStoreOwner.
 */
internal class UncImpl(private val uncClient: UncClient) : Unc {

    @Inject
    lateinit var lifecycleOwner: LifecycleOwner

    @Inject
    lateinit var viewModel: UncViewModel

    private var uncView: UncView? = null
    private var uncViewModel: UncViewModel? = null

    override fun setup(container: ViewGroup, data: Bundle?, callback: Unc.OnNavigationUpListener?) {
        // Unwraps context wrappers, so an activity behind a themed wrapper still supplies its
        // store; otherwise ownStore is used.
        val owner = container.context.findViewModelStoreOwner() ?: ownStore
        SdkInjector.setupUncComponent(owner)
        SdkInjector.inject(this)
        // One view per view model: its state observer stays registered for the model's lifetime.
        if (uncView == null || uncViewModel !== viewModel) {
            uncView?.onDestroy()
            uncView = UncViewImpl(lifecycleOwner, viewModel).apply { onCreate() }
            uncViewModel = viewModel
        }
        uncView?.onSetup(container, data, callback)
    }

    override fun showAlertFeatureNotAvailable() {
        AlertActivity.Builder(uncClient.context).show()
    }

    override fun unreadCount(callback: PushSdk.UnreadCountCallback) {
        // Without a feed on screen the count goes through a view model of the SDK's own store.
        if (!::viewModel.isInitialized) {
            SdkInjector.setupUncComponent(ownStore)
            SdkInjector.inject(this)
        }
        // Checked again because injection can still leave the field unset; the callback then gets
        // an error instead of an exception.
        if (::viewModel.isInitialized) {
            viewModel.fetchUnreadCount(callback)
        } else {
            callback.onError("PushSdk is not initialized")
        }
    }

    override fun onUserLogout() {
        CookieHelper.clearUncCookies()
        // Without an injected view model, only the cookies are cleared.
        if (::viewModel.isInitialized) {
            viewModel.onLogout()
        }
    }

    /**
     * Created with this object and never cleared here, so view models kept in it live as long as
     * this UncImpl.
     */
    private val ownStore = object : ViewModelStoreOwner {
        override val viewModelStore = ViewModelStore()
    }

    private tailrec fun Context.findViewModelStoreOwner(): ViewModelStoreOwner? = when (this) {
        is ViewModelStoreOwner -> this
        is ContextWrapper -> baseContext.findViewModelStoreOwner()
        else -> null
    }
}
