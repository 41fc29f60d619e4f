/*
 * Backs the NSPK payment screen: it turns a UMS URI into a payment URI, lists installed bank apps
 * and reports push-open events. fetchNspkUri runs the request on the IO dispatcher while a
 * separate watchdog coroutine cancels it after NSPK_DELAY_THRESHOLD_SECS. Whichever finishes first
 * sets the outcome, and the request stops the watchdog when it ends. The screen reads results from
 * nspkState, which onCreate resets to Init.
 */
package ru.telvolin.push.nspk.presentation

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.telvolin.components.extentions.getDefaultExceptionHandler
import ru.telvolin.push.data.domain.NotificationInteractor
import ru.telvolin.push.metrica.EventPushTap
import ru.telvolin.push.metrica.PushSdkEventPublisher
import ru.telvolin.push.nspk.NSPK_DELAY_THRESHOLD_SECS
import ru.telvolin.push.nspk.domain.BankAppInfo
import ru.telvolin.push.nspk.domain.NspkRepository
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.Logging

internal class NspkViewModel(
    private val notificationInteractor: NotificationInteractor,
    private val nspkRepository: NspkRepository,
    private val eventPublisher: PushSdkEventPublisher
) : ViewModel() {

    /**
     * Null when no watchdog is running; it is replaced on every fetch start and cleared by
     * cancelWatchdogTimer.
     */
    private var watchdogJob: Job? = null
    /**
     * Starts as an already completed Job, so the first fetchNspkUri sees isActive as false and
     * launches a request instead of reporting InProgress.
     */
    private var fetchUriJob: Job = Job().apply { complete() }

    private val _nspkState = MutableLiveData<NspkState>()
    val nspkState: LiveData<NspkState> = _nspkState

    private fun cancelWatchdogTimer(reason: String) {
        Logging.d("$TAG.cancelWatchdogTimer '$reason'")
        // With no job present, nothing happens; a job that has already finished is dropped without
        // being cancelled.
        watchdogJob?.let { job ->
            if (job.isActive) {
                job.cancel(reason)
            }
            watchdogJob = null
        }
    }

    private fun getWatchdogScope(): CoroutineScope {
        // Each start gets a fresh scope separate from viewModelScope, and its uncaught failures go
        // to WatchdogExceptionHandler.
        return CoroutineScope(Job() + WatchdogExceptionHandler())
    }

    // Cancels the running URI request if it has not finished within 10 seconds
    private fun startWatchdogTimer() {
        Logging.d("$TAG.startWatchdogTimer")
        // Drops any earlier watchdog, so only one timer counts down at a time.
        cancelWatchdogTimer("$TAG Restarting Watchdog")

        watchdogJob = getWatchdogScope().launch {
            delay(TimeUnit.SECONDS.toMillis(NSPK_DELAY_THRESHOLD_SECS))
            // If cancelWatchdogTimer ran as the delay was ending, stops here so a finished request
            // is not cancelled.
            ensureActive()
            // The cancelled request then posts ERROR_TIMEOUT through its CancellationException
            // branch or its isActive check.
            fetchUriJob.cancel()
            PushSdk.err("$TAG Watchdog has fired up")
        }
    }

    fun fetchNspkUri(umsUri: String, appInfo: BankAppInfo) {
        Logging.d("$TAG.fetchNspkUri for $umsUri")
        // A repeat call while a request runs only re-posts InProgress; it neither restarts the
        // watchdog nor sends another request.
        if (fetchUriJob.isActive) {
            _nspkState.value = NspkState.InProgress
            return
        }
        startWatchdogTimer()
        fetchUriJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val paymentUri = nspkRepository.requestSbpUri(umsUri)
                // requestSbpUri may return without noticing cancellation, so a late result still
                // becomes a timeout error; a null URI becomes Error(null).
                if (isActive) {
                    _nspkState.postValue(paymentUri?.let { NspkState.Payment(it, appInfo) } ?: NspkState.Error(null))
                } else {
                    _nspkState.postValue(NspkState.Error(ERROR_TIMEOUT))
                }
            } catch (cancelled: CancellationException) {
                _nspkState.postValue(NspkState.Error(ERROR_TIMEOUT))
            } catch (th: Throwable) {
                PushSdk.err("$TAG.fetchNspkUri failed: ${th.message}")
                _nspkState.postValue(NspkState.Error(th.message))
            }
            // Runs after success or after any caught failure, so the watchdog cannot fire on a
            // request that has completed.
            cancelWatchdogTimer("request has finished")
        }
    }

    fun getInstalledApps(): List<BankAppInfo> {
        Logging.d("$TAG.getInstalledApps")
        // A null map from the repository yields an empty list; only the map's values are returned.
        return nspkRepository.getInstalledApps()?.values?.toList().orEmpty()
    }

    fun getInstalledAppsSorted(paymentUri: String): List<BankAppInfo> {
        Logging.d("$TAG.getInstalledAppsSorted")
        // Drops null entries and keeps the order that getOrderedApps returns.
        return nspkRepository.getOrderedApps().orEmpty().filterNotNull()
    }

    fun onAppStarted(appId: String) {
        nspkRepository.setLastUsedAppId(appId)
    }

    fun onCreate() {
        _nspkState.value = NspkState.Init
    }

    fun sendAnalyticsPushTap(intent: Intent) {
        Logging.d("$TAG.sendAnalyticsPushTap")
        // Nothing is published when the intent carries no extras.
        intent.extras?.let { extras ->
            PushSdk.log("$TAG send analytics ${EventPushTap::class.simpleName}")
            eventPublisher.onPushSdkEvent(
                EventPushTap(
                    "text",
                    extras
                )
            )
        }
    }

    fun sendCallbackOpened(intent: Intent) {
        Logging.d("$TAG.sendCallbackOpened")
        intent.extras?.let {
            // Missing keys become empty strings, so sendCallbackPushOpened always receives
            // non-null values.
            val informId = it.getString("inform-id", "")
            val clientAppName = it.getString("KEY_CLIENT_APP") ?: ""
            viewModelScope.launch(Dispatchers.IO + getDefaultExceptionHandler()) {
                notificationInteractor.sendCallbackPushOpened(clientAppName, informId)
            }
        }
    }

    companion object {
        private const val TAG = "NspkViewModel"
        private const val ERROR_TIMEOUT = "Что-то пошло не так. Попробуйте позже."
    }
}
