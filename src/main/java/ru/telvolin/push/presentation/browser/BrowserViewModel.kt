/*
 * Drives a browser screen through a LiveData of BrowserState and prepares the URL it loads.
 * onCreate publishes RoamingCheck, then publishes RoamingAlert or Loading once the roaming status
 * is known. onRoamingApproved and onRefresh move the screen to Loading, and onError maps a
 * WebError to its state. enrichUrl waits for an access token on an IO thread before answering its
 * callback on the main thread. The remaining methods read the launching Intent's extras to report
 * a push tap and a push-opened callback.
 */
package ru.telvolin.push.presentation.browser

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.telvolin.components.extentions.defaultExceptionHandler
import ru.telvolin.push.data.domain.NotificationInteractor
import ru.telvolin.push.data.domain.web.BrowserState
import ru.telvolin.push.data.domain.web.WebError
import ru.telvolin.push.data.domain.web.WebError.Companion.asBrowserState
import ru.telvolin.push.metrica.EventPushTap
import ru.telvolin.push.metrica.PushSdkEventPublisher
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.sdk.SdkCallback
import ru.telvolin.push.unc.utils.extensions.isRoaming
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.SeamlessUrlHelper
import ru.telvolin.push.utils.extensions.waitForAccessToken
import ru.telvolin.push.utils.extensions.waitForRoamingStatus

class BrowserViewModel(
    private val notificationInteractor: NotificationInteractor,
    private val eventPublisher: PushSdkEventPublisher,
    private val pushSdkClient: PushSdkClient,
) : ViewModel() {

    /**
     * Only this class writes the mutable holder; screens observe the read-only browserState
     * returned by getBrowserState.
     */
    private val browserStateMutable = MutableLiveData<BrowserState>()
    private val browserState: LiveData<BrowserState> = browserStateMutable

    // Falls back to the device's own roaming check when the client gives no status
    private suspend fun fetchRoamingStatus(): Boolean {
        return pushSdkClient.waitForRoamingStatus() ?: pushSdkClient.context.isRoaming()
    }

    /**
     * The callback is answered in one of two ways: at once on the caller's thread for URLs that
     * need no enrichment, or later on the main thread once the token wait ends.
     */
    fun enrichUrl(redirectUri: String, callback: SdkCallback<String>) {
        Logging.d("BrowserViewModel.enrichUrl")
        if (SeamlessUrlHelper.isEnrichable(redirectUri)) {
            viewModelScope.launch(Dispatchers.IO + defaultExceptionHandler) {
                val token = pushSdkClient.waitForAccessToken()
                // Both the success and error callbacks run on the main thread, even though the
                // token was awaited on IO.
                withContext(Dispatchers.Main) {
                    if (token != null) {
                        callback.onSuccess(SeamlessUrlHelper.enrichWebUrl(redirectUri, token))
                    } else {
                        callback.onError("BrowserViewModel PushSdkClient did not provide access token")
                    }
                }
            }
        } else {
            // URLs that are not enrichable are passed back unchanged.
            callback.onSuccess(redirectUri)
        }
    }

    fun getBrowserState(): LiveData<BrowserState> = browserState

    fun onCreate() {
        Logging.d("BrowserViewModel.onCreate")
        // Set synchronously so observers show the checking state while the roaming check suspends.
        browserStateMutable.value = BrowserState.RoamingCheck
        // viewModelScope runs on the main dispatcher, so the later setValue happens on the main
        // thread; the check is cancelled if the ViewModel is cleared.
        viewModelScope.launch {
            val isRoaming = fetchRoamingStatus()
            browserStateMutable.value = if (isRoaming) {
                BrowserState.RoamingAlert
            } else {
                BrowserState.Loading
            }
        }
    }

    fun onError(webError: WebError) {
        Logging.d("BrowserViewModel.onError")
        browserStateMutable.value = webError.asBrowserState
    }

    fun onRefresh() {
        Logging.d("BrowserViewModel.onRefresh")
        browserStateMutable.value = BrowserState.Loading
    }

    /**
     * Called after the user accepts the roaming alert, so loading goes ahead.
     */
    fun onRoamingApproved() {
        browserStateMutable.value = BrowserState.Loading
    }

    fun sendAnalyticsPushTap(intent: Intent) {
        Logging.d("BrowserViewModel.sendAnalyticsPushTap")

        // An Intent without extras sends no analytics.
        val extras = intent.extras ?: return
        PushSdk.log("BrowserViewModel send analytics ${EventPushTap::class.simpleName}")
        eventPublisher.onPushSdkEvent(
            EventPushTap("text", extras),
        )
    }

    fun sendCallbackOpened(intent: Intent) {
        Logging.d("BrowserViewModel.sendCallbackOpened")

        val extras = intent.extras ?: return
        // A missing inform-id becomes "", and a missing or null KEY_CLIENT_APP also becomes "", so
        // the request always gets non-null strings.
        val informId = extras.getString("inform-id", "")
        val clientApp = extras.getString("KEY_CLIENT_APP").orEmpty()
        // Fire-and-forget on IO; exceptions go to defaultExceptionHandler and never reach the
        // caller.
        viewModelScope.launch(Dispatchers.IO + defaultExceptionHandler) {
            notificationInteractor.sendCallbackPushOpened(clientApp, informId)
        }
    }

    companion object {
        private const val TAG = "BrowserViewModel"
    }
}
