/*
 * Turns an incoming push Bundle into a ParsedPush, adding a downloaded bitmap and, for video
 * pushes when thumbnails are on, a captured frame. It also picks a message id from bundle keys in
 * a fixed priority order. Delivered and opened reports both go through sendCallback, which builds
 * an AppCallback from appInfo and the stored SDK uid. It then hands the callback to
 * NotificationRepository, through a remote worker or directly, as the global PushSdk flag decides.
 */
package ru.telvolin.push.data.domain

import android.content.Intent
import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.telvolin.push.data.model.AppInfo
import ru.telvolin.push.data.model.Command
import ru.telvolin.push.data.network.callback.AppCallback
import ru.telvolin.push.player.utils.FrameCatcher
import ru.telvolin.push.repository.NotificationRepository
import ru.telvolin.push.repository.uid.UidRepository
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.extensions.getCommand
import ru.telvolin.push.utils.extensions.isStringExists

internal class NotificationInteractorImpl(
    private val notificationRepository: NotificationRepository, private val uidRepository: UidRepository,
    private val appInfo: AppInfo
) : NotificationInteractor {

    /**
     * Gates video frame capture in parseBundle; starts false.
     */
    private var useThumbnail = false

    override fun extractCommand(actionIntent: Intent): Command? {
        return actionIntent.getCommand()
    }

    override suspend fun parseBundle(bundle: Bundle): ParsedPush {
        Logging.d("$TAG.parseBundle")

        // An empty bundle returns Invalid before any parsing or network work.
        if (bundle.isEmpty) return ParsedPush.Invalid

        val push: ParsedPush = ParsedPush.createFrom(bundle)

        // The bitmap is loaded only when an image URL is present, so pushes without an image keep
        // their bitmap unset.
        if (push.imageUrl.isNotEmpty()) {
            push.bitmap = notificationRepository.loadBitmap(push.imageUrl)
        }

        if (useThumbnail && push is ParsedPush.Video) {
            // Frame capture runs on the main dispatcher, and parseBundle suspends until it
            // completes.
            withContext(Dispatchers.Main) {
                push.thumbnail = FrameCatcher.catchFrame(push.pushType.videoUri)
            }
        }

        return push
    }

    override fun parseMessageId(bundle: Bundle): String {
        // The first key that isStringExists accepts wins, for example storeID over
        // google.message_id; otherwise inform-id is used, or an empty string if it is absent.
        return when {
            bundle.isStringExists("storeID") -> bundle.getString("storeID", "")
            bundle.isStringExists("google.message_id") -> bundle.getString("google.message_id", "")
            bundle.isStringExists("message_id") -> bundle.getString("message_id", "")
            else -> bundle.getString("inform-id", "")
        }
    }

    override suspend fun sendCallbackPushDelivered(clientAppName: String, informId: String) {
        Logging.d("$TAG.sendCallbackPushDelivered")

        sendCallback(clientAppName, informId, PushStatus.delivered)
    }

    override suspend fun sendCallbackPushOpened(clientAppName: String, informId: String) {
        Logging.d("$TAG.sendCallbackPushOpened")

        sendCallback(clientAppName, informId, PushStatus.open)
    }

    private suspend fun sendCallback(clientAppName: String, informId: String, pushStatus: PushStatus) {
        val callback = createAppCallback(clientAppName, informId, pushStatus)
        // The flag is read on every send, so changing it affects later callbacks.
        if (PushSdk.useRemoteWorker) {
            notificationRepository.sendPushCallbackWithRemoteWorker(callback)
        } else {
            notificationRepository.sendPushCallBack(callback)
        }
    }

    private fun createAppCallback(appName: String, informId: String, status: PushStatus): AppCallback {
        return AppCallback(informId, status, appName, appInfo.appVersion, uidRepository.getSdkUid().uid, appInfo.sdkVersion, appInfo.osVersion)
    }

    companion object {
        private const val TAG: String = "NotificationInteractor"
    }
}
