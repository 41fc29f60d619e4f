/*
 * Routes push-related intents and renders the resulting notifications. SDK events enter through
 * enqueueEvent onto a buffered shared flow, and one collector, started during construction, turns
 * each Next event into handleIntent. handleIntent picks an owner from the intent's message type:
 * token, login and logout messages go to the presenter's token path, commands go to its command
 * path, and pushes go either to client URI handlers or to the presenter's parse-and-callback path.
 * The presenter calls back into renderNotification, which picks a builder by push subtype. A
 * Destroy event detaches the presenter and cancels the scope's job, which ends collection.
 */
package ru.telvolin.push.presentation.notification.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import ru.telvolin.push.R
import ru.telvolin.push.data.domain.ParsedPush
import ru.telvolin.push.data.domain.event.SdkEvent
import ru.telvolin.push.data.model.MessageType
import ru.telvolin.push.presentation.notification.handler.PushIntentHandler
import ru.telvolin.push.presentation.notification.presenter.NotificationContract
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.NotificationHelper
import ru.telvolin.push.utils.extensions.areMarketingNotificationsEnabled
import ru.telvolin.push.utils.extensions.areMediaNotificationsEnabled
import ru.telvolin.push.utils.extensions.plusAssign
import ru.telvolin.push.utils.extensions.printExtras
import ru.telvolin.push.utils.extensions.getPushType
import ru.telvolin.push.utils.extensions.safeBoolean

/**
 * Push notification view: renders notifications and dispatches incoming SDK events
 */
internal class PushNotificationImpl(
    private val pushSdkClient: PushSdkClient,
    private val notificationPresenter: NotificationContract.NotificationPresenter<NotificationContract.PushNotification>,
    private val pushIntentHandler: PushIntentHandler,
) : NotificationContract.PushNotification() {

    private val context = pushSdkClient.context

    /**
     * Lazy, so the manager is first obtained when a push's enabled state is checked.
     */
    private val notificationManagerCompat: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(context)
    }

    /**
     * With no replay, events emitted while no collector is subscribed are lost; the 40 extra slots
     * let emit return without waiting while the collector is still busy.
     */
    private val eventBus = MutableSharedFlow<SdkEvent>(extraBufferCapacity = BUFFER_CAPACITY)

    /**
     * The view is attached before collection starts, so presenter callbacks triggered by the first
     * event already have a view to render into.
     */
    init {
        notificationPresenter.attachView(this)
        subscribeToEvents()
    }

    /**
     * Invalid pushes are never reported as enabled; payment, simple and UNC pushes depend on the
     * marketing channel state, and video pushes on the media channel state.
     */
    private fun areNotificationsEnabled(parsedPush: ParsedPush): Boolean {
        Logging.d("started ${::areNotificationsEnabled.name}")
        return when (parsedPush) {
            is ParsedPush.Invalid -> false
            is ParsedPush.Simple,
            is ParsedPush.Unc,
            is ParsedPush.Payment -> notificationManagerCompat.areMarketingNotificationsEnabled
            is ParsedPush.Video -> notificationManagerCompat.areMediaNotificationsEnabled
        }
    }

    /**
     * Any Throwable from logging extras or routing, including a cancellation, is reported through
     * PushSdk.err and not rethrown, so one bad intent does not stop the event collector.
     */
    suspend fun handleIntent(intent: Intent) {
        try {
            intent.printExtras(PushNotificationImpl::class.simpleName)
            processIntent(intent)
        } catch (e: Throwable) {
            PushSdk.err("event processing failed with error: ${e.message}")
        }
    }

    /**
     * Uses the same "action_start" action string that renderMediaNotification passes when it
     * builds the tap intent.
     */
    private fun playAction(
        id: Int,
        bundle: Bundle,
        intent: Intent? = null
    ): NotificationCompat.Action =
        NotificationHelper.generateAction(
            R.drawable.ic_media_play,
            context,
            ACTION_PLAY_TITLE,
            "action_start",
            id, bundle,
            intent
        )

    private suspend fun processIntent(intent: Intent) {
        Logging.d("started ${::processIntent.name}")
        // The client app name is added before routing, so every owner, including client handlers,
        // receives it.
        intent += "KEY_CLIENT_APP" to pushSdkClient.appName
        when (selectIntentOwner(intent)) {
            IntentOwner.CommandProcessor -> processIntentInTermsCommand(intent)
            IntentOwner.Bundler -> processIntentInTermsTokens(intent)
            IntentOwner.Sdk -> {
                PushSdk.log("Push will be processed by SDK")
                val parsedPush = processIntentInTermsAction(intent)
                // The callback step runs only when the presenter parsed a usable push, and it is
                // passed the enabled flag for that push's category.
                if (parsedPush != ParsedPush.Invalid) processIntentInTermsCallback(parsedPush)
            }

            IntentOwner.Client -> {
                PushSdk.log("Push was returned to a client")
                processIntentByClient(intent)
            }

            IntentOwner.None -> PushSdk.err(ERROR_HANDLER_NOT_FOUND)
            else -> {}
        }
    }

    private fun processIntentByClient(intent: Intent) {
        Logging.d("started ${::processIntentByClient.name}")
        // Without a "url" extra nothing happens. Parse and handler exceptions are caught by
        // runCatching and reported.
        intent.getStringExtra("url")?.let {
            runCatching {
                pushSdkClient.handlers?.let { handlers ->
                    var isHandled = false
                    // Handlers are asked in list order, and the first one that invokes the
                    // completion callback stops the rest from being called; for example, if the
                    // second of three handlers reports handled, the third is skipped.
                    handlers.forEach { handler ->
                        if (!isHandled) {
                            handler.handle(Uri.parse(it), null) { isHandled = true }
                        }
                    }
                }
            }.onFailure { e -> PushSdk.err("$TAG.processIntentByClient failed: ${e.message}") }
        }
    }

    private suspend fun processIntentInTermsAction(actionIntent: Intent): ParsedPush {
        Logging.d("started ${::processIntentInTermsAction.name}")
        return notificationPresenter.processNotificationInTermsAction(actionIntent)
    }

    private suspend fun processIntentInTermsCallback(parsedPush: ParsedPush) {
        Logging.d("started ${::processIntentInTermsCallback.name}")
        notificationPresenter.processIntentInTermsCallback(parsedPush, areNotificationsEnabled(parsedPush))
    }

    private suspend fun processIntentInTermsCommand(actionIntent: Intent) {
        Logging.d("started ${::processIntentInTermsCommand.name}")
        notificationPresenter.processIntentInTermsCommand(actionIntent)
    }

    private suspend fun processIntentInTermsTokens(actionIntent: Intent) {
        Logging.d("started ${::processIntentInTermsTokens.name}")
        notificationPresenter.processIntentInTermsTokens(actionIntent)
    }

    /**
     * Unlike the other render paths, the notification id comes from push.id rather than from
     * parseMessageId on the bundle.
     */
    private fun renderMediaNotification(push: ParsedPush.Video) {
        val showPlayerIntent = pushIntentHandler.createOnVideoPushTapIntent(
            context,
            push,
            pushSdkClient.provideVideoPlayerIntent(),
            "action_start"
        )
        NotificationHelper.buildPlaybackStartNotification(
            context = context,
            notificationId = push.id,
            iconId = pushSdkClient.iconId ?: R.drawable.ic_small_mts,
            actions = listOf(playAction(push.id, push.bundle, showPlayerIntent)),
            push = push,
            actionIntent = pushSdkClient.provideVideoPlayerIntent()?.apply { putExtras(push.bundle) } ?: showPlayerIntent,
        )
    }

    private fun renderNspkNotification(push: ParsedPush.Payment) {
        Logging.d("PushNotification.renderNspkNotification")
        val pushId = pushIntentHandler.parseMessageId(push.bundle)
        pushIntentHandler.createOnNotificationTapIntent(context, push).let { onNotificationTapIntent ->
            NotificationHelper.buildNspkNotification(
                context = context,
                notificationId = pushId,
                push = push,
                actionIntent = onNotificationTapIntent,
                iconId = pushSdkClient.iconId ?: R.drawable.ic_small_mts,
                iconColor = pushSdkClient.iconColor,
            )
        }
    }

    /**
     * Simple and UNC pushes go through the same marketing builder with the same arguments; only
     * the tap intent may differ by push type.
     */
    private fun renderSimpleNotification(push: ParsedPush.Simple) {
        val pushId = pushIntentHandler.parseMessageId(push.bundle)
        pushIntentHandler.createOnNotificationTapIntent(context, push).let { onNotificationTapIntent ->
            NotificationHelper.buildMarketingNotification(
                context = context,
                notificationId = pushId,
                push = push,
                actionIntent = onNotificationTapIntent,
                iconId = pushSdkClient.iconId ?: R.drawable.ic_small_mts,
                iconColor = pushSdkClient.iconColor
            )
        }
    }

    private fun renderUncNotification(push: ParsedPush.Unc) {
        val pushId = pushIntentHandler.parseMessageId(push.bundle)
        pushIntentHandler.createOnNotificationTapIntent(context, push).let { onNotificationTapIntent ->
            NotificationHelper.buildMarketingNotification(
                context = context,
                notificationId = pushId,
                push = push,
                actionIntent = onNotificationTapIntent,
                iconId = pushSdkClient.iconId ?: R.drawable.ic_small_mts,
                iconColor = pushSdkClient.iconColor
            )
        }
    }

    private fun selectIntentOwner(intent: Intent): IntentOwner {
        Logging.d("started ${::selectIntentOwner.name}")
        // An intent without extras or without a MessageType under "KEY_MESSAGE_TYPE" has no owner,
        // which processIntent reports as a missing handler.
        val bundle = intent.extras ?: return IntentOwner.None
        // API 33 and later use the typed getSerializable; older versions read the value untyped
        // and cast it safely, so a value of another type becomes null.
        val messageType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getSerializable("KEY_MESSAGE_TYPE", MessageType::class.java)
        } else {
            bundle["KEY_MESSAGE_TYPE"] as? MessageType
        } ?: return IntentOwner.None
        return when (messageType) {
            MessageType.FcmToken,
            MessageType.MpsToken,
            MessageType.Login,
            MessageType.Logout -> IntentOwner.Bundler
            MessageType.Push -> {
                // A push whose type cannot be read also has no owner.
                val pushType = intent.getPushType() ?: return IntentOwner.None
                /**
                 * Проверяем может ли хотя бы один из обработчиков обработать пуш.
                 * Если нет, отдаем его обратно в SDK
                 */
                val canHandle = pushSdkClient.handlers?.map {
                    // Every handler is asked, because map runs before any; for example, if only
                    // the second of two handlers accepts the URI, the result is true and the push
                    // goes to the client.
                    it.canHandle(Uri.parse(pushType.uriType.uri))
                }?.any { it }.safeBoolean
                if (canHandle) {
                    IntentOwner.Client
                } else {
                    IntentOwner.Sdk
                }
            }
            MessageType.Command -> IntentOwner.CommandProcessor
            else -> IntentOwner.None
        }
    }

    private fun subscribeToEvents() {
        // UNDISPATCHED runs the coroutine right away, up to its first suspension inside collect,
        // so the flow subscription exists before init returns and early events are not dropped.
        launch(start = CoroutineStart.UNDISPATCHED) { eventBus.collect { handleEvent(it) } }
    }

    override fun enqueueEvent(event: SdkEvent) {
        // Each event gets its own coroutine, so the caller does not wait even if the buffer is
        // full.
        launch { eventBus.emit(event) }
    }

    @Throws(InterruptedException::class)
    override fun handleEvent(event: SdkEvent) {
        Logging.d("started ${::handleEvent.name}")
        when (event) {
            is SdkEvent.Destroy -> {
                Logging.d(SDK_EVENT_DESTROY)
                onDestroy()
            }
            is SdkEvent.Next -> {
                Logging.d(SDK_EVENT_NEXT)
                // runBlocking holds the collector until the intent is fully processed, so Next
                // events are handled one at a time.
                runBlocking { handleIntent(event.intent) }
            }
        }
    }

    override fun onDestroy() {
        Logging.d("started ${::onDestroy.name}")
        notificationPresenter.detachView()
        // Cancelling the scope's job stops the collector started in subscribeToEvents, so later
        // events are no longer handled.
        coroutineContext[Job]?.cancel()
    }

    /**
     * Invalid pushes are only reported as errors, and no notification is built for them.
     */
    override fun renderNotification(push: ParsedPush) {
        Logging.d("PushNotification.renderNotification ${push::class.simpleName}")
        when (push) {
            is ParsedPush.Invalid -> PushSdk.err("PushNotification Invalid Push")
            is ParsedPush.Payment -> renderNspkNotification(push)
            is ParsedPush.Simple -> renderSimpleNotification(push)
            is ParsedPush.Unc -> renderUncNotification(push)
            is ParsedPush.Video -> renderMediaNotification(push)
        }
    }

    companion object {
        private const val TAG = "PushNotification"
        private const val SDK_EVENT_NEXT = "New SdkEvent.Next from eventBus is received"
        private const val SDK_EVENT_DESTROY = "New SdkEvent.Destroy from eventBus is received"
        private const val ACTION_PLAY_TITLE = "Play"
        private const val ERROR_HANDLER_NOT_FOUND = "Push handler not found"
        /**
         * The number of extra events that eventBus buffers before emit has to wait.
         */
        private const val BUFFER_CAPACITY = 40
    }
}
