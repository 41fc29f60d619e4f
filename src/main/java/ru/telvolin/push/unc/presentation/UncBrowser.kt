/*
 * Watches a view model's state and drives the skeleton, the main page and the link web views,
 * which report back through the WebViewStateListener methods here. When the state reaches
 * ShowSkeleton, it requests tokens, shows the skeleton and starts a watchdog coroutine. If the
 * watchdog is not cancelled within its threshold, it records a timeout error and loads a blank
 * page in the main controller. The watchdog job and the last error are the mutable state shared
 * between these steps.
 */
package ru.telvolin.push.unc.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import java.util.concurrent.TimeUnit
import ru.telvolin.push.data.domain.web.WebError
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.unc.domain.UncState
import ru.telvolin.push.unc.domain.repository.UncSettingsRepositoryImpl
import ru.telvolin.push.unc.presentation.ui.SdkWebViewController
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.unc.presentation.ui.link.LinkWebViewController
import ru.telvolin.push.unc.presentation.ui.main.UncWebViewController
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonController
import ru.telvolin.push.utils.Logging

/**
 * The context is held for the browser's whole lifetime and is used to read settings when the
 * watchdog starts.
 */
internal class UncBrowser(
    @SuppressLint("StaticFieldLeak")
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: UncViewModel
) : WebViewStateListener {

    /**
     * Holds the pending watchdog coroutine, or null when none is pending. It is replaced on each
     * restart so that at most one timer is tracked.
     */
    private var watchdogJob: Job? = null
    private var topController: SdkWebViewController? = null
    /**
     * Set to a timeout error when the watchdog fires.
     */
    private var lastError: WebError? = null

    private fun cancelWatchdogTimer(reason: String) {
        Logging.d("UncBrowser.cancelWatchdogTimer '$reason'")

        // Cancels the job only while it is still active, but clears the field in both cases, so a
        // job that has already completed is dropped as well.
        watchdogJob?.apply {
            if (isActive) cancel(reason)
            watchdogJob = null
        }
    }

    private fun loadSkeleton() {
        Logging.d("UncBrowser.loadSkeleton")
    }

    /**
     * Each controller is created on first use and gets this browser as its listener, so its page
     * events come back to this class.
     */
    private val skeletonController: SkeletonController by lazy {
        SkeletonController(webViewStateListener = this)
    }

    private val uncWebViewController: UncWebViewController by lazy {
        UncWebViewController(stateListener = this)
    }

    private val linkWebViewController: LinkWebViewController by lazy {
        LinkWebViewController(stateListener = this)
    }

    private fun observeModelState() {
        with(viewModel) {
            // Observes only if no active observer is attached, so a repeated call does not handle
            // every state twice.
            if (!uncState.hasActiveObservers()) {
                // Bound to the lifecycle owner, so states are delivered only while the owner is at
                // least started.
                uncState.observe(lifecycleOwner) { state ->
                    Logging.d("UncBrowser.observeModelState state=$${state::class.simpleName}")

                    when (state) {
                        UncState.Init -> {
                        }

                        UncState.LoadSkeleton -> {
                            loadSkeleton()
                        }

                        // fetchTokens resolves on the view model through the surrounding with
                        // block. The timer starts last, so the timeout counts from the moment the
                        // skeleton is shown.
                        UncState.ShowSkeleton -> {
                            fetchTokens("")
                            showSkeleton()
                            startWatchdogTimer()
                        }

                        UncState.ShowPage -> {
                        }

                        UncState.ShowLink -> {
                        }

                        UncState.NoTokens -> {
                        }

                        UncState.ShowLoginPage -> {
                        }

                        UncState.ShowLinkProgress -> {
                        }

                        UncState.HideLinkProgress -> {
                        }

                        is UncState.Tokens -> {
                        }

                        is UncState.Profile -> {
                        }

                        is UncState.LoadLink -> {
                        }
                    }
                }
            }
        }
    }

    private fun showSkeleton() {
        Logging.d("UncBrowser.showSkeleton")
    }

    /**
     * The threshold defaults to DEFAULT_WATCHDOG_DURATION. When settings are enabled, the stored
     * duration replaces it, unless the stored flag turns the watchdog off. In that case the method
     * returns before cancelling, so any timer already running is left untouched.
     */
    private fun startWatchdogTimer() {
        // Threshold in seconds
        var watchDogThreshold = UncSettingsRepositoryImpl.DEFAULT_WATCHDOG_DURATION

        if (PushSdk.isSettingsEnabled) {
            UncSettingsRepositoryImpl(context).run {
                if (!readWatchdogRequirement()) return
                watchDogThreshold = readWatchdogDuration()
            }
        }

        Logging.d("UncBrowser.startWatchdogTimer")
        // Cancelling before launching keeps two watchdogs from firing for the same load.
        cancelWatchdogTimer(reason = "Restarting Watchdog")
        // Reports a failure in the watchdog body through PushSdk.err. An exception with a null
        // message is not reported.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            exception.message?.let { PushSdk.err(it) }
        }
        // MainScope runs the body on the main dispatcher. A threshold of 30 seconds becomes a
        // delay of 30000 ms.
        watchdogJob = (MainScope() + exceptionHandler).launch {
            delay(TimeUnit.SECONDS.toMillis(watchDogThreshold))
            // Rechecks cancellation after the delay, so a job cancelled at that moment does not
            // record an error or blank the page.
            ensureActive()

            PushSdk.err("Watchdog has fired up")
            // The error is stored before the blank load, so it is already set when the controller
            // reports that load.
            lastError = WebError.createTimeoutError()
            uncWebViewController.loadBlank()
        }
    }

    //region WebViewStateListener

    @Deprecated("Deprecated in SDK")
    override fun onAuth(view: View) {
        // Nothing to do
    }

    @Deprecated("Deprecated in SDK")
    override fun onAuthExpired(view: View) {
        // Nothing to do
    }

    override fun onLoginPageStarted(view: View, url: String) {
        // Nothing to do
    }

    override fun onLoginPageFinished(view: View, url: String) {
        // Nothing to do
    }

    //endregion

    private val uncStateMutable = MutableLiveData<UncState>()
    /**
     * Exposes a read-only view of the mutable state held above.
     */
    private val uncState: LiveData<UncState> = uncStateMutable
    fun getUncState(): LiveData<UncState> = uncState

    override fun onBackPressed(view: View) {
        TODO("Not yet implemented")
    }

    override fun onHttpError(view: View, error: WebError.Http) {
        TODO("Not yet implemented")
    }

    override fun onNetworkError(view: View, error: WebError) {
        TODO("Not yet implemented")
    }

    override fun onSslError(view: View, error: WebError.Ssl) {
        TODO("Not yet implemented")
    }

    override fun onDidFinish(view: View, url: String?) {
        TODO("Not yet implemented")
    }

    override fun onOverridden(view: View, isOverlapped: Boolean, url: String?) {
        TODO("Not yet implemented")
    }

    override fun onPageFinished(view: View, url: String) {
        TODO("Not yet implemented")
    }

    override fun onPageStarted(view: View, url: String) {
        // Nothing to do
    }

    override fun onPageVisible(view: View, url: String) {
        TODO("Not yet implemented")
    }

    override fun onRedirectTo(view: View, url: String) {
        TODO("Not yet implemented")
    }

    override fun onRefresh(view: View) {
        TODO("Not yet implemented")
    }

    override fun onReload(view: View) {
        TODO("Not yet implemented")
    }

    internal companion object {
        private const val TAG = "UncBrowser"
    }
}
