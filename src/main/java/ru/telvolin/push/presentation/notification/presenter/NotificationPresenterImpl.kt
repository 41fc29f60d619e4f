/*
 * Turns notification and token intents into SDK work: parsing a push bundle, reporting delivery,
 * rendering through the attached view, running commands and syncing tokens.
 * processNotificationInTermsAction parses the intent extras, and for a valid push handlePush
 * publishes a delivery event and asks the view to render it. processIntentInTermsCallback sends
 * the delivery callback for a parsed push. Token intents update local tokens and then upload them,
 * through a remote worker or directly, as PushSdk.useRemoteWorker decides. Rendering goes through
 * the nullable view field, so a push that arrives with no view attached is parsed but not shown.
 */
package ru.telvolin.push.presentation.notification.presenter

import android.content.Intent
import android.os.Build
import ru.telvolin.push.data.domain.CommandProcessor
import ru.telvolin.push.data.domain.NotificationInteractor
import ru.telvolin.push.data.domain.ParsedPush
import ru.telvolin.push.data.domain.TokensInteractor
import ru.telvolin.push.data.model.MessageType
import ru.telvolin.push.data.model.Platform
import ru.telvolin.push.data.model.PlatformToken
import ru.telvolin.push.data.model.TokensBundle
import ru.telvolin.push.metrica.EventPushDelivered
import ru.telvolin.push.metrica.PushSdkEventPublisher
import ru.telvolin.push.repository.settings.NotificationSettingsRepository
import ru.telvolin.push.repository.uid.UidRepository
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.Logging

internal class NotificationPresenterImpl(
    private val notificationSettingsRepository: NotificationSettingsRepository,
    private val notificationInteractor: NotificationInteractor,
    private val tokensInteractor: TokensInteractor,
    private val eventPublisher: PushSdkEventPublisher,
    private val commandProcessor: CommandProcessor,
    private val uidRepository: UidRepository
) : NotificationContract.NotificationPresenter<NotificationContract.PushNotification>() {

    override var view: NotificationContract.PushNotification? = null

    override fun attachView(view: NotificationContract.PushNotification) {
        Logging.d("$TAG.attachView")
        super.attachView(view)
    }

    /**
     * Payment pushes publish no delivery event. They are only rendered, and only while a view is
     * attached.
     */
    private fun handlePaymentPush(push: ParsedPush.Payment) {
        if (view != null) {
            view!!.renderNotification(push)
        }
    }

    private fun handlePush(push: ParsedPush?) {
        Logging.d("$TAG.handlePush")
        // The argument is nullable. Null and any subtype not listed fall into the else branch,
        // which reports an SDK error and renders nothing. Unc and Simple pass the same label
        // arguments to the event, and Video passes its own.
        when (push) {
            is ParsedPush.Unc -> {
                eventPublisher.onPushSdkEvent(EventPushDelivered("text", "text", push))
                handleUncPush(push)
            }

            is ParsedPush.Simple -> {
                eventPublisher.onPushSdkEvent(EventPushDelivered("text", "text", push))
                handleSimplePush(push)
            }

            is ParsedPush.Video -> {
                eventPublisher.onPushSdkEvent(EventPushDelivered("video", "video", push))
                handleVideoPush(push)
            }

            is ParsedPush.Payment -> {
                handlePaymentPush(push)
            }

            else -> {
                PushSdk.err("$TAG Invalid ParsedPush")
            }
        }
    }

    private fun handleSimplePush(push: ParsedPush.Simple) {
        Logging.d("$TAG.handleSimplePush")
        if (view != null) {
            view!!.renderNotification(push)
        }
    }

    private fun handleUncPush(push: ParsedPush.Unc) {
        Logging.d("$TAG.handleUncPush")
        if (view != null) {
            view!!.renderNotification(push)
        }
    }

    private fun handleVideoPush(push: ParsedPush.Video) {
        if (view != null) {
            view!!.renderNotification(push)
        }
    }

    /**
     * Both routes take the same client name. PushSdk.useRemoteWorker alone decides whether the
     * upload goes to a remote worker or is called directly.
     */
    private suspend fun uploadAllTokens(clientAppName: String) {
        if (PushSdk.useRemoteWorker) {
            tokensInteractor.uploadAllTokensWithRemoteWorker(clientAppName)
        } else {
            tokensInteractor.uploadAllTokens(clientAppName)
        }
    }

    private fun uploadNotificationSettings() {
        if (PushSdk.useRemoteWorker) {
            notificationSettingsRepository.uploadSettingsWithRemoteWorker()
        } else {
            notificationSettingsRepository.uploadSettings()
        }
    }

    private suspend fun uploadPlatformToken(clientAppName: String, platform: Platform) {
        if (PushSdk.useRemoteWorker) {
            tokensInteractor.uploadPlatformTokenWithRemoteWorker(clientAppName, platform)
        } else {
            tokensInteractor.uploadPlatformToken(clientAppName, platform)
        }
    }

    /**
     * Wraps the single token with its platform's enum name in a one-element list for the uid
     * upload. Unlike the token uploads, this step has no remote-worker variant.
     */
    private fun uploadUid(token: String, platform: Platform) {
        Logging.d("$TAG.uploadUid")
        uidRepository.uploadUid(listOf(PlatformToken(token, platform.name)))
    }

    override fun detachView() {
        Logging.d("$TAG.detachView")
        super.detachView()
    }

    override suspend fun processIntentInTermsCallback(
        parsedPush: ParsedPush,
        areNotificationsEnabled: Boolean
    ) {
        Logging.d("$TAG.processIntentInTermsCallback")

        // Both fields are read before the validity check, so they are taken even from
        // ParsedPush.Invalid. An invalid push only logs an error and sends no delivery callback.
        val clientAppName = parsedPush.clientAppName
        val informId = parsedPush.informId
        if (parsedPush == ParsedPush.Invalid) {
            Logging.e("Invalid bundle")
        } else {
            notificationInteractor.sendCallbackPushDelivered(clientAppName, informId)
        }
    }

    override suspend fun processIntentInTermsCommand(actionIntent: Intent) {
        Logging.d("$TAG.processIntentInTermsCommand")
        // extractCommand may return null. In that case nothing is processed and no error is
        // logged.
        notificationInteractor.extractCommand(actionIntent)?.let { commandProcessor.process(it) }
    }

    override suspend fun processIntentInTermsTokens(actionIntent: Intent) {
        Logging.d("$TAG.processIntentInTermsTokens")
        // On API 33 and later the typed getSerializable overload is used. Older releases use the
        // untyped call with a safe cast, so a value of another type yields null. A missing or null
        // message type ends the method silently.
        val messageType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            actionIntent.extras?.getSerializable("KEY_MESSAGE_TYPE", MessageType::class.java)
        } else {
            actionIntent.extras?.getSerializable("KEY_MESSAGE_TYPE") as? MessageType
        } ?: return
        val clientAppName = actionIntent.extras?.getString("KEY_CLIENT_APP") ?: ""
        PushSdk.log("New token event from '$clientAppName'")
        when (messageType) {
            MessageType.FcmToken -> {
                val token = actionIntent.getStringExtra("KEY_FCM_TOKEN") ?: return
                PushSdk.log("New FCM token " + TokensBundle.getFormatted(token))
                // Uploads run only when the local update returns true. The FCM branch also uploads
                // notification settings, which the MPS branch does not. A missing token extra
                // returns without logging.
                if (tokensInteractor.updateFcmTokenLocal(token, clientAppName)) {
                    uploadPlatformToken(clientAppName, Platform.FCM)
                    uploadUid(token, Platform.FCM)
                    uploadNotificationSettings()
                }
            }

            MessageType.MpsToken -> {
                val token = actionIntent.getStringExtra("KEY_MPS_TOKEN") ?: return
                PushSdk.log("New MPS token " + TokensBundle.getFormatted(token))
                if (tokensInteractor.updateMpsTokenLocal(token, clientAppName)) {
                    uploadPlatformToken(clientAppName, Platform.MPS)
                    uploadUid(token, Platform.MPS)
                }
            }

            MessageType.Login -> {
                val idToken = actionIntent.getStringExtra("KEY_ID_TOKEN") ?: return
                PushSdk.log("User was Logged In")
                // A login re-uploads tokens only after updateIdTokenLocal returns true. It then
                // uploads all tokens, not just one platform's.
                if (tokensInteractor.updateIdTokenLocal(idToken, clientAppName)) {
                    uploadAllTokens(clientAppName)
                }
            }

            MessageType.Logout -> {
                PushSdk.log("User was Logged Out")
                if (PushSdk.useRemoteWorker) {
                    tokensInteractor.invalidateTokensWithRemoteWorker(clientAppName)
                } else {
                    tokensInteractor.invalidateTokens(clientAppName)
                }
            }

            else -> {
                // Any MessageType other than the four handled above ends here. It is reported to
                // both the SDK error channel and the log.
                PushSdk.err("Invalid MessageType in Presenter.processIntentInTermsTokens")
                Logging.e("Invalid MessageType in Presenter.processIntentInTermsTokens")
            }
        }
    }

    override suspend fun processNotificationInTermsAction(actionIntent: Intent): ParsedPush {
        Logging.d("$TAG.processNotificationInTermsAction")
        // An intent without extras returns ParsedPush.Invalid at once, skipping the SDK error that
        // an unparseable bundle produces below.
        val extras = actionIntent.extras ?: return ParsedPush.Invalid
        val parsedNotification = notificationInteractor.parseBundle(extras)
        // The parsed value is returned in both branches. Only non-Invalid results go to
        // handlePush, so the delivery event and rendering happen before the caller gets the push
        // back.
        when (parsedNotification) {
            is ParsedPush.Invalid -> {
                PushSdk.err("Invalid bundle")
                return parsedNotification
            }

            else -> {
                handlePush(parsedNotification)
                return parsedNotification
            }
        }
    }

    companion object {

        private const val TAG = "NotificationPresenter"
    }
}
