/*
 * Queues intents for background work and turns each one into an SdkEvent for the injected push
 * notification presenter. Callers use enqueueWork, which places every intent under the same job
 * ID. onCreate injects the presenter, each queued intent then reaches onHandleWork as
 * SdkEvent.Next, and onDestroy posts SdkEvent.Destroy. Exceptions from the presenter are logged
 * and not rethrown.
 */
package ru.telvolin.push

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import javax.inject.Inject
import ru.telvolin.push.data.domain.event.SdkEvent
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.presentation.notification.presenter.NotificationContract
import ru.telvolin.push.utils.Logging

/**
 * Job intent service that forwards incoming intents to the push notification presenter as [SdkEvent]s.
 */
@Deprecated("Deprecated in SDK")
class NotificationPublishService : JobIntentService() {

    companion object {

        /**
         * Job ID of this service.
         */
        private const val JOB_ID = 10001

        /**
         * Enqueues an intent to be handled by NotificationPublishService.
         */
        @JvmStatic
        fun enqueueWork(context: Context, actionIntent: Intent) {
            Logging.d("started NotificationPublishService::enqueueWork")
            // Every intent is enqueued with the single JOB_ID, so all work for this service class
            // shares one queue.
            JobIntentService.enqueueWork(
                context,
                NotificationPublishService::class.java,
                JOB_ID,
                actionIntent
            )
        }
    }

    /**
     * Push notifications contracted presenter.
     *
     * @see [NotificationContract.PushNotification].
     */
    @Inject
    internal lateinit var pushNotification: NotificationContract.PushNotification

    override fun onCreate() {
        // Injection fills the lateinit presenter before any work is handled; without it, each
        // handleEvent call would throw UninitializedPropertyAccessException, which the catch
        // blocks would only log.
        SdkInjector.inject(this)
        super.onCreate()
    }

    override fun onDestroy() {
        Logging.d("started NotificationPublishService::onDestroy")
        try {
            Logging.d("Post SdkEvent.Destroy to PushNotification")
            // A failure while posting Destroy is logged, so super.onDestroy below still runs.
            pushNotification.handleEvent(SdkEvent.Destroy)
        } catch (e: Throwable) {
            Logging.e(e)
        }
        super.onDestroy()
    }

    override fun onHandleWork(actionIntent: Intent) {
        Logging.d("started NotificationPublishService::onHandleWork")
        try {
            Logging.d("NotificationPublishService::onHandleWork send SdkEvent.Next to PushNotification")
            // Called once per queued intent; catching Throwable keeps a failing event from ending
            // the service.
            pushNotification.handleEvent(SdkEvent.Next(actionIntent))
        } catch (e: Throwable) {
            Logging.e(e)
        }
    }
}
