/*
 * Reacts only to the notification-delete broadcast by reporting a swipe analytics event. For that
 * action, onReceive launches a coroutine that collects SdkInjector.isReady(). On each emission it
 * injects this receiver's fields and calls sendAnalytics, which reads the content type from the
 * intent extras. Injection waits for readiness, so the lateinit publisher is used only after the
 * SDK reports it is ready.
 */
package ru.telvolin.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import ru.telvolin.components.extentions.defaultExceptionHandler
import ru.telvolin.push.data.domain.NotificationInteractor
import ru.telvolin.push.data.model.MessageType
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.metrica.EventPushSwipe
import ru.telvolin.push.metrica.PushContent
import ru.telvolin.push.metrica.PushSdkEventPublisher
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.NotificationHelper
import ru.telvolin.push.utils.OneShotWorker

/**
 * Broadcast receiver. Handles notification delete events.
 */
class NotificationReceiver : BroadcastReceiver() {

    @Inject
    lateinit var eventPublisher: PushSdkEventPublisher

    @Inject
    lateinit var notificationInteractor: NotificationInteractor

    @Inject
    lateinit var worker: OneShotWorker

    /**
     * Failures are logged and returned as a failed Result instead of thrown; for example, an
     * intent with no extras, or no KEY_CONTENT_TYPE entry, yields EventPushSwipe(contentType =
     * PushContent.CONTENT_TEXT).
     */
    private fun sendAnalytics(intent: Intent): Result<Unit> =
        runCatching {
            val contentType = intent
                .extras
                ?.getString(MessageType.KEY_CONTENT_TYPE, null)
                ?: PushContent.CONTENT_TEXT
            eventPublisher.onPushSdkEvent(
                EventPushSwipe(contentType = contentType)
            )
        }
            .onFailure { Logging.e(it) }

    /**
     * BroadcastReceiver method primary entry point. On a deleted notification, waits for the SDK to be ready
     * and sends the swipe analytics event.
     *
     * @param context current context.
     * @param intent  incoming intent
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // Broadcasts with any other action are ignored.
        if (intent?.action == NotificationHelper.ACTION_DELETE_NOTIFICATION) {
            // The scope gets its own Job and is not tied to the receiver, so onReceive returns at
            // once while the coroutine keeps collecting.
            CoroutineScope(Job() + defaultExceptionHandler).launch {
                SdkInjector
                    .isReady()
                    .collect {
                        // Injection and the analytics event are repeated for every value isReady
                        // emits, not only the first.
                        SdkInjector.inject(this@NotificationReceiver)
                        sendAnalytics(intent)
                    }
            }
        }
    }
}
