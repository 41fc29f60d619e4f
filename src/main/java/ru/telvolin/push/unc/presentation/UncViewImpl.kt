/*
 * Runs an embedded web screen whose visible part is picked by states from the view model,
 * switching among a skeleton, a main page and a link page, all held by controllers inside one
 * inflated root binding. onSetup inflates the layout, starts observing uncState, inflates the
 * three controllers and then calls viewModel.onSetup. Web view callbacks arrive here with the
 * reporting view, and its id decides whether the view model is told, the watchdog is stopped or an
 * error is stored. A coroutine watchdog, started when the skeleton is shown, puts up a service
 * error unless it is cancelled first. Errors on the main or link view wait in lastError until the
 * next page-finished callback for that view shows them.
 */
package ru.telvolin.push.unc.presentation

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import ru.telvolin.push.R
import ru.telvolin.push.data.domain.web.BrowserState
import ru.telvolin.push.data.domain.web.WebError
import ru.telvolin.push.databinding.PushsdkLayoutUncRootViewBinding
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.unc.domain.UncProfile
import ru.telvolin.push.unc.domain.UncState
import ru.telvolin.push.unc.domain.repository.UncSettingsRepositoryImpl
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.unc.presentation.ui.link.LinkWebViewController
import ru.telvolin.push.unc.presentation.ui.main.UncWebViewController
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonController
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.getHex
import ru.telvolin.push.utils.deeplink.UriHelper
import ru.telvolin.push.utils.extensions.hash

/**
 * Each controller gets this instance as its listener, so every web callback below comes back here
 * with the view that raised it.
 */
@Suppress("DEPRECATION")
internal class UncViewImpl(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: UncViewModel
    ) :
    UncView, WebViewStateListener {

    /**
     * Null before onSetup and after onDestroy; viewBinding skips its block in both cases.
     */
    private var binding: PushsdkLayoutUncRootViewBinding? = null
    /**
     * Set in setupUi, so it must run before the controllers inflate and before any state that
     * loads a page or starts the watchdog.
     */
    private lateinit var context: Context
    /**
     * Becomes true only on the first finish of the main view after a load. It decides whether back
     * on the link view returns to the main page or leaves the screen.
     */
    private var isAuthenticated = false
    /**
     * Held until the matching onPageFinished shows it and clears it, so at most one error is
     * waiting at a time.
     */
    private var lastError: WebError? = null
    private var onNavigationUpListener: Unc.OnNavigationUpListener? = null
    /**
     * Start time in milliseconds for the UNC_TIME log written in onDidFinish.
     */
    private var startLoadPage: Long = 0
    private var watchdogJob: Job? = null

    /**
     * Reset to true by each Tokens or Profile state, so the one-time finish handling runs once per
     * page load.
     */
    private var notFinishedYet = true
    private val uncWebViewController = UncWebViewController(this)
    private val linkWebViewController = LinkWebViewController(this)
    private val skeletonController = SkeletonController(this)
    /**
     * Empty when extras are null or lack the key; handed to fetchProfile when the skeleton is
     * shown.
     */
    private var callingUser = ""

    override fun onSetup(
        parent: ViewGroup,
        extras: Bundle?,
        onNavigationUpListener: Unc.OnNavigationUpListener?
    ) {
        this.onNavigationUpListener = onNavigationUpListener
        extractData(extras)
        // Must come before the controllers inflate, because it removes the parent's old children
        // and sets context.
        setupUi(parent)
        observeModelState()

        uncWebViewController.inflate(context, onNavigationUpListener)
        linkWebViewController.inflate(context, onNavigationUpListener)
        skeletonController.inflate(context, onNavigationUpListener)

        // Cleared again on every setup, so a reused instance starts unauthenticated.
        isAuthenticated = false

        viewModel.onSetup()
    }

    override fun onCreate() {
        Logging.d("UncView.onCreate")
    }

    override fun onDestroy() {
        // A pending watchdog would otherwise show its error on the released controllers.
        cancelWatchdogTimer("Destroy")
        binding = null
    }

    override fun onRefresh(view: View) {
        Logging.d("UncView.onRefresh view.id=${view.id}")
        viewModel.onRefresh()
    }

    override fun onReload(view: View) {
        Logging.d("UncView.onReload view.id=${view.id}")
    }

    /**
     * Only main view failures are counted by the view model and stop the watchdog. A link failure
     * is stored without counting, and any other view id returns before lastError is touched.
     */
    override fun onNetworkError(view: View, error: WebError) {
        Logging.d("UncView.onNetworkError ${error.target.hash().getHex()} ${error.target}")
        PushSdk.err(error.description)
        when (view.id) {
            R.id.web_view -> {
                viewModel.saveNetworkError()
                cancelWatchdogTimer("Network Error")
            }
            R.id.link_web_view -> {
                // Errors from the link page are not counted
            }
            else -> {
                return
            }
        }
        lastError = error
    }

    /**
     * Same routing as onNetworkError, but counted as a service error instead of a network error.
     */
    override fun onHttpError(view: View, error: WebError.Http) {
        Logging.d("UncView.onHttpError ${error.target.hash().getHex()}")
        PushSdk.err(error.description)
        when (view.id) {
            R.id.web_view -> {
                viewModel.saveServiceError()
                cancelWatchdogTimer("Http Error")
            }
            R.id.link_web_view -> {
                // Errors from the link page are not counted
            }
            else -> {
                return
            }
        }
        lastError = error
    }

    override fun onSslError(view: View, error: WebError.Ssl) {
        PushSdk.err(error.description)
    }

    /**
     * On the main view, an overlap forbids reloads and its end permits them again. On the link
     * view, the main page controller is brought to the front.
     */
    override fun onOverridden(view: View, isOverlapped: Boolean, url: String?) {
        Logging.d("UncView.onOverridden '$isOverlapped'")
        when (view.id) {
            R.id.web_view -> {
                when (isOverlapped) {
                    true -> {
                        uncWebViewController.prohibitReload()
                    }
                    false -> {
                        uncWebViewController.permitReload()
                    }
                }
            }
            R.id.link_web_view -> {
                uncWebViewController.bringToFront(true)
            }
        }
    }

    override fun onDidFinish(view: View, url: String?) {
        Logging.d("UncView.onDidFinish ${url?.hash()?.getHex()}, url=$url")
        if (view.id == R.id.web_view) {
            // Runs on every finish of the main view, not only the first one.
            uncWebViewController.injectOnFullScreenEventHandler()
        }
        // Example: load started at 1000 and first finish at 3500 logs 2500 ms. Later finishes skip
        // this block until the next load resets notFinishedYet.
        if (view.id == R.id.web_view && notFinishedYet) {
            notFinishedYet = false
            isAuthenticated = true
            val finishedAt = System.currentTimeMillis()
            PushSdk.log("UNC_TIME: page loaded in  ${finishedAt - startLoadPage} ms")
            cancelWatchdogTimer("Did Finish")
            viewModel.onPageLoaded()
        }
    }

    override fun onLoginPageStarted(view: View, url: String) {
        Logging.d("UncView.onLoginPageStarted ${url.hash().getHex()}")
        uncWebViewController.removeExitButton()
    }

    /**
     * A shown login page counts as a response, so the watchdog must not replace it with an error.
     */
    override fun onLoginPageFinished(view: View, url: String) {
        Logging.d("UncView.onLoginPageFinished ${url.hash().getHex()}")
        cancelWatchdogTimer("Login Page Loaded")
        viewModel.onLoginPageLoaded()
    }

    @Deprecated("Deprecated in SDK")
    override fun onAuth(view: View) {
    }

    @Deprecated("Deprecated in SDK")
    override fun onAuthExpired(view: View) {
    }

    /**
     * A redirect also stops the watchdog, and the view model decides what the new url leads to.
     */
    override fun onRedirectTo(view: View, url: String) {
        Logging.d("UncView.onRedirectTo ${url.hash().getHex()}")
        cancelWatchdogTimer("On Redirect")
        viewModel.onRedirected(url)
    }

    override fun onPageStarted(view: View, url: String) {
        Logging.d("UncView.onPageStarted ${url.hash().getHex()}, $url")
        when (view.id) {
            R.id.web_view -> {
                uncWebViewController.removeExitButton()
            }
            R.id.link_web_view -> {
                // The progress stays visible while the link view loads a login uri.
                val uri = Uri.parse(url)
                // on page loading remove progress, if not loading login page
                if (!UriHelper.isLoginUri(uri)) {
                    linkWebViewController.hideProgress()
                }
            }
        }
    }

    override fun onPageFinished(view: View, url: String) {
        Logging.d("UncView.onPageFinished ${url.hash().getHex()}, $url")
        // Both skeleton ids report the same load-complete event.
        when (view.id) {
            R.id.skeleton_web_view -> {
                viewModel.onSkeletonLoaded()
            }
            R.id.skeleton -> {
                viewModel.onSkeletonLoaded()
            }
            R.id.web_view -> {
                // A stored error takes priority and is shown on the skeleton. With none stored, a
                // finish on about:blank is treated as a service error, and other urls do nothing.
                lastError?.let {
                    lastError = null
                    skeletonController.showError(with(WebError) { it.asBrowserState })
                } ?: when (url) {
                    "about:blank" -> skeletonController.showError(BrowserState.Error.Service)
                    else -> null // no op to avoid exhaustive warning in when
                }
            }
            R.id.link_web_view -> {
                // Only a finish without a stored error tells the view model the link loaded.
                lastError?.let {
                    lastError = null
                    linkWebViewController.showError(with(WebError) { it.asBrowserState })
                    linkWebViewController.hideProgress()
                } ?: viewModel.onLinkLoaded()
            }
        }
    }

    override fun onPageVisible(view: View, url: String) {
        Logging.d("UncView.onPageVisible ${url.hash().getHex()} $url")
    }

    override fun onBackPressed(view: View) {
        Logging.d("UncView.onBackPressed view.id=${view.id}")
        // Only the link view handles back here. Its history is cleared whichever branch follows.
        if (view.id == R.id.link_web_view) {
            linkWebViewController.needClearHistory()
            when (isAuthenticated) {
                true -> {
                    viewBinding {
                        TransitionManager.beginDelayedTransition(it.root)
                        uncWebViewController.bringToFront(true)
                    }
                }
                false -> {
                    onNavigationUpListener?.onNavigationUp()
                }
            }
        }
    }

    @Deprecated("Deprecated in SDK")
    private fun loadPage(accessToken: String, idToken: String, isRoaming: Boolean, theme: String) {
        Logging.d("UncView.loadPage isRoaming=$isRoaming")
        // Serves the Tokens state. It passes the wrapper listener so that leaving from the page
        // also stops the watchdog.
        uncWebViewController.loadStartPage(context, accessToken, idToken, isRoaming, theme, null, onNavigationUpListenerWrapper)
    }

    private fun loadPage(uncProfile: UncProfile?) =
            uncWebViewController.loadStartPage(context, uncProfile, onNavigationUpListenerWrapper)

    /**
     * Safe to call repeatedly: with no job it only logs, and afterwards watchdogJob is always
     * null.
     */
    private fun cancelWatchdogTimer(reason: String) {
        Logging.d("UncView.cancelWatchdogTimer '$reason'")
        watchdogJob?.let {
            if (it.isActive) {
                it.cancel(reason)
            }
            watchdogJob = null
        }
    }

    private fun extractData(extras: Bundle?) {
        callingUser = extras?.getString("push_sdk_param_msisdn") ?: ""
    }

    private fun loadLink(uri: String) {
        linkWebViewController.loadUrl(uri)
    }

    private fun loadSkeleton() {
        Logging.d("UncView.loadSkeleton")
        skeletonController.loadSkeleton()
    }

    /**
     * Stops the watchdog, forwards once, then drops the outer listener, so later calls only cancel
     * the timer.
     */
    private val onNavigationUpListenerWrapper = object : Unc.OnNavigationUpListener {
        override fun onNavigationUp() {
            cancelWatchdogTimer("Back Pressed")
            onNavigationUpListener?.onNavigationUp()
            onNavigationUpListener = null
        }
    }

    private fun observeModelState() {
        // Skips adding a second observer when a setup repeats while one is already active, so no
        // state is handled twice.
        if (viewModel.uncState.hasActiveObservers()) return
        viewModel.uncState.observe(lifecycleOwner) { state ->
            Logging.d("UncView.observeModelState state=$${state::class.simpleName}")
            when (state) {
                UncState.Init -> { }
                UncState.LoadSkeleton -> {
                    loadSkeleton()
                }
                // The profile fetch and the watchdog start together, so the timer covers the whole
                // page load that follows.
                UncState.ShowSkeleton -> {
                    showSkeleton()
                    viewModel.fetchProfile(callingUser)
                    startWatchdogTimer()
                }
                UncState.ShowPage -> {
                    showPage()
                    // Analytics are scheduled only when the main page is shown.
                    sendAnalytics()
                }
                UncState.ShowLink -> {
                    showLink()
                }
                // A missing token ends the wait at once, so the watchdog is stopped before the
                // token error is shown.
                UncState.NoTokens -> {
                    cancelWatchdogTimer("No Tokens")
                    skeletonController.showError(with(WebError) { createTokenError().asBrowserState })
                }
                UncState.ShowLoginPage -> {
                    showLoginPage()
                }
                UncState.ShowLinkProgress -> {
                    linkWebViewController.showProgress()
                }
                UncState.HideLinkProgress -> {
                    linkWebViewController.hideProgress()
                }
                is UncState.Tokens -> run {
                    PushSdk.log("UNC_TIME: page loading started")
                    // Same reset as the Profile branch: re-arms the first-finish handling and
                    // restarts the load timer.
                    notFinishedYet = true
                    startLoadPage = System.currentTimeMillis()
                    loadPage(state.accessToken, state.idToken, state.isRoaming, state.theme)
                }
                is UncState.LoadLink -> {
                    loadLink(state.uri)
                    // The view model is told the link started right after its url is handed to the
                    // controller.
                    viewModel.onLinkStarted()
                }
                is UncState.Profile -> run {
                    PushSdk.log("UNC_TIME: page loading started")
                    notFinishedYet = true
                    startLoadPage = System.currentTimeMillis()
                    loadPage(state.uncProfile)
                }
            }
        }
    }

    private fun sendAnalytics() {
        // The error count is read when the 2000 ms delay ends, not when this is scheduled.
        Handler(Looper.getMainLooper()).postDelayed({
            uncWebViewController.sendAnalytics(viewModel.readErrorCount())
        }, 2000)
    }

    private fun setupUi(parent: ViewGroup) {
        // Removing old children leaves exactly one root in the parent after a repeated setup.
        parent.removeAllViews()
        context = parent.context

        binding = PushsdkLayoutUncRootViewBinding.inflate(LayoutInflater.from(context), parent, true)
    }

    private fun showLink() {
        Logging.d("UncView.showLink")
        viewBinding {
            TransitionManager.beginDelayedTransition(it.root)
            linkWebViewController.bind(it.root)
        }
        // Called even when binding is null and the bind was skipped.
        viewModel.onLinkBound()
    }

    private fun showLoginPage() {
        Logging.d("UncView.showLoginPage")
        viewBinding {
            TransitionManager.beginDelayedTransition(it.root)
            uncWebViewController.bind(it.root)
        }
        // The exit button goes through the wrapper, so leaving from the login page also stops the
        // watchdog.
        uncWebViewController.addExitButton {
            onNavigationUpListenerWrapper.onNavigationUp()
        }
    }

    private fun showPage() {
        Logging.d("UncView.showPage")
        viewBinding {
            TransitionManager.beginDelayedTransition(it.root)
            uncWebViewController.bind(it.root)
        }
    }

    private fun showSkeleton() {
        Logging.d("UncView.showSkeleton")
        viewBinding {
            TransitionManager.beginDelayedTransition(it.root)
            skeletonController.bind(it.root)
        }
    }

    private fun startWatchdogTimer() {
        // With settings enabled, the stored switch can turn the watchdog off. That return happens
        // before the cancel below, so any running job is left as it is.
        val duration = when(PushSdk.isSettingsEnabled) {
            true -> {
                with(UncSettingsRepositoryImpl(context)) {
                    if (readWatchdogRequirement()) {
                        readWatchdogDuration()
                    } else {
                        return
                    }
                }
            }
            else -> UncSettingsRepositoryImpl.DEFAULT_WATCHDOG_DURATION
        }
        Logging.d("UncView.startWatchdogTimer")
        // Replaces any earlier timer, so only one watchdog runs at a time.
        cancelWatchdogTimer("Restarting Watchdog")
        // Each start makes a fresh MainScope, and only cancelWatchdogTimer stops it. Failures
        // inside the job are only logged.
        watchdogJob = (MainScope() + CoroutineExceptionHandler { _, throwable ->
            Logging.d("UncView.watchdog error ${throwable.message}")
        }).launch {
            // the page did not report loading in time
            delay(TimeUnit.SECONDS.toMillis(duration))
            Logging.d("UncView.watchdog timeout")
            skeletonController.showError(BrowserState.Error.Service)
        }
    }

    private fun viewBinding(op: (PushsdkLayoutUncRootViewBinding) -> Unit) {
        // Every UI change goes through here, so calls made after onDestroy do nothing instead of
        // touching a released binding.
        binding?.let(op)
    }

    companion object {
        private const val TAG = "UncView"
    }
}
