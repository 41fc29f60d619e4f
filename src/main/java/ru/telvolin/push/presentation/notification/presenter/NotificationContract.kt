/*
 * Declares the push-notification view and presenter as abstract classes, each also a coroutine
 * scope with its own SupervisorJob on the IO dispatcher. The presenter receives a view through
 * attachView and handles action, command, token and callback intents through suspend methods. The
 * view renders pushes and queues SDK events.
 */
package ru.telvolin.push.presentation.notification.presenter

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import ru.telvolin.push.data.domain.ParsedPush
import ru.telvolin.push.data.domain.event.SdkEvent

internal interface NotificationContract {

    abstract class PushNotification : BaseContract.View, CoroutineScope {

        override val coroutineContext = SupervisorJob() + Dispatchers.IO

        abstract fun renderNotification(push: ParsedPush)
        abstract fun onDestroy()
        abstract fun enqueueEvent(event: SdkEvent)

        @Throws(InterruptedException::class)
        abstract fun handleEvent(event: SdkEvent)
    }

    abstract class NotificationPresenter<T : PushNotification> : BaseContract.Presenter<T>, CoroutineScope {

        override fun attachView(view: T) {
            super.attachView(view)
        }

        override fun detachView() {
            // Cancels the presenter's own job before detaching. A cancelled job stays cancelled,
            // so coroutines launched on this presenter afterwards never run, even after a later
            // attachView.
            cancel()
            super.detachView()
        }

        override val coroutineContext = SupervisorJob() + Dispatchers.IO

        internal abstract suspend fun processNotificationInTermsAction(actionIntent: Intent): ParsedPush
        internal abstract suspend fun processIntentInTermsCommand(actionIntent: Intent)
        internal abstract suspend fun processIntentInTermsTokens(actionIntent: Intent)

        internal abstract suspend fun processIntentInTermsCallback(
            parsedPush: ParsedPush,
            areNotificationsEnabled: Boolean
        )
    }
}
