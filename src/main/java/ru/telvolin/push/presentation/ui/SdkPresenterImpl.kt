/*
 * Implements the presenter on its own coroutine scope, which runs on the IO dispatcher under a
 * supervisor job, so one failed launch does not cancel the others. URL enrichment waits for an
 * access token in the background and then delivers either the result or an error on the main
 * thread. Tap analytics are published directly and their exceptions are swallowed. The opened
 * callback goes through the interactor in a launched coroutine.
 */
package ru.telvolin.push.presentation.ui

import android.content.Intent
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.telvolin.components.extentions.getDefaultExceptionHandler
import ru.telvolin.push.data.domain.NotificationInteractor
import ru.telvolin.push.metrica.EventPushPlayTap
import ru.telvolin.push.metrica.EventPushTap
import ru.telvolin.push.metrica.PushSdkEventPublisher
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.sdk.SdkCallback
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.SeamlessUrlHelper
import ru.telvolin.push.utils.extensions.waitForAccessToken

class SdkPresenterImpl @Inject constructor(
    private val notificationInteractor: NotificationInteractor,
    private val eventPublisher: PushSdkEventPublisher,
    private val pushSdkClient: PushSdkClient
) : Contract.Presenter, CoroutineScope {

    private val job = SupervisorJob()
    /**
     * The default exception handler receives uncaught failures from coroutines launched here.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.IO + getDefaultExceptionHandler()

    override fun enrichUrl(redirectUri: String, callback: SdkCallback<String>) {
        if (SeamlessUrlHelper.isEnrichable(redirectUri)) {
            launch {
                val accessToken = pushSdkClient.waitForAccessToken()
                // The callback always runs on the main thread, whether or not a token arrived.
                withContext(Dispatchers.Main) {
                    if (accessToken != null) {
                        callback.onSuccess(
                            SeamlessUrlHelper.enrichWebUrl(redirectUri, accessToken)
                        )
                    } else {
                        // A null token means no URL is delivered, only this message.
                        callback.onError("SdkPresenter PushSdkClient did not provide access token")
                    }
                }
            }
        } else {
            // A URL that cannot be enriched comes back unchanged and synchronously, before
            // enrichUrl returns.
            callback.onSuccess(redirectUri)
        }
    }

    override fun sendAnalyticsPlayTap(intent: Intent) {
        Logging.d("SdkPresenter.sendAnalyticsPlayTap")
        // Any publishing exception is discarded, so analytics never throws into the caller.
        runCatching {
            eventPublisher.onPushSdkEvent(EventPushPlayTap())
        }
    }

    override fun sendAnalyticsPushTap(intent: Intent) {
        Logging.d("SdkPresenter.sendAnalyticsPushTap")
        // An intent without extras publishes nothing.
        intent.extras?.let { bundle ->
            PushSdk.log("SdkPresenter send analytics ${EventPushTap::class.simpleName}")
            runCatching {
                eventPublisher.onPushSdkEvent(EventPushTap("text", bundle))
            }
        }
    }

    override fun sendCallbackOpened(intent: Intent) {
        Logging.d("SdkPresenter.sendCallbackOpened")
        intent.extras?.let { bundle ->
            val informId = bundle.getString("inform-id", "")
            val clientAppName = bundle.getString("KEY_CLIENT_APP").orEmpty()
            // Launched on the IO scope, so the caller does not wait for the interactor call.
            launch {
                notificationInteractor.sendCallbackPushOpened(clientAppName, informId)
            }
        }
    }

    companion object {
        private const val TAG = "SdkPresenter"
    }
}
