/*
 * Checks and creates the SDK's notification channels, matching them by literal channel ids that
 * the create and check functions share. The aggregate check needs notifications switched on for
 * the app, and every marketing or media channel already created must have an importance above
 * none. The per-channel properties check the app-wide switch first and count a channel not yet
 * created as enabled. Creating a channel that already exists leaves its user-chosen importance
 * unchanged.
 */
package ru.telvolin.push.utils.extensions

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.core.app.NotificationManagerCompat
import ru.telvolin.push.utils.Logging

/**
 * Возвращает включены ли уведомления SDK
 */
fun NotificationManagerCompat.areSdkNotificationsEnabled(): Boolean =
    areNotificationsEnabled() && areSdkNotificationChannelsEnabled()

private fun NotificationManagerCompat.areSdkNotificationChannelsEnabled(): Boolean {
    val ids = arrayListOf(
        "ru.telvolin.push.sdk",
        "Media channel ID"
    )

    val isEnabledFunction: (NotificationChannel) -> Boolean = { channel ->
        channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
    }

    // Channels not created yet drop out here, so they never block the result. The payment channel
    // is not in the list and is never checked.
    val createdActiveChannels = notificationChannels.filter { channel ->
        channel.id in ids
    }
    // While none of these channels exists, notifications count as enabled.
    if (createdActiveChannels.isEmpty()) return true.also {
        Logging.d("No channel created")
    }
    // Example: marketing at HIGH and media blocked by the user gives false.
    return createdActiveChannels.all(isEnabledFunction)
}

private fun NotificationManagerCompat.areNotificationChannelEnabled(
    channelId: String
): Boolean {
    if (!areNotificationsEnabled()) return false
    val channel = getNotificationChannel(channelId)
    // A null channel was never created, which reads as enabled.
    return channel == null || channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
}

/**
 * Включен ли канал уведомлений с идентификатором "ru.telvolin.push.sdk"
 */
val NotificationManagerCompat.areMarketingNotificationsEnabled: Boolean
    get() = areNotificationChannelEnabled("ru.telvolin.push.sdk")

/**
 * Включен ли канал уведомлений с идентификатором "Media channel ID"
 */
val NotificationManagerCompat.areMediaNotificationsEnabled: Boolean
    get() = areNotificationChannelEnabled("Media channel ID")

/**
 * Включен ли канал уведомлений с идентификатором "ru.telvolin.push.sdk.payment"
 */
val NotificationManagerCompat.arePaymentsNotificationsEnabled: Boolean
    get() = areNotificationChannelEnabled("ru.telvolin.push.sdk.payment")

/**
 * Создать маркетинговый канал с ID = "ru.telvolin.push.sdk"
 */
fun NotificationManagerCompat.createMarketingNotificationChannel() {
    val channel = NotificationChannel(
        "ru.telvolin.push.sdk",
        "Другое",
        NotificationManager.IMPORTANCE_HIGH
    )
    createNotificationChannel(channel)
}

/**
 * Создать платежный канал с ID = "ru.telvolin.push.sdk.payment"
 */
fun NotificationManagerCompat.createPaymentNotificationChannel() {
    val channel = NotificationChannel(
        "ru.telvolin.push.sdk.payment",
        "Оплата",
        NotificationManager.IMPORTANCE_HIGH
    )
    createNotificationChannel(channel)
}

/**
 * Создать технический канал с ID = "ru.telvolin.push.mps.service.core.MpsCoreService"
 */
fun NotificationManagerCompat.createForegroundServiceChannel() {
    // LOW importance lets the foreground service notification show without sound.
    val channel = NotificationChannel(
        "ru.telvolin.push.mps.service.core.MpsCoreService",
        "Сообщения",
        NotificationManager.IMPORTANCE_LOW
    )
    createNotificationChannel(channel)
}

/**
 * Создает канал уведомления для медиа
 */
fun NotificationManagerCompat.createMediaNotificationChannel() {
    val channel = NotificationChannel(
        "Media channel ID",
        "Media channel",
        NotificationManager.IMPORTANCE_HIGH
    )
    channel.description = "Interesting media"
    createNotificationChannel(channel)
}
