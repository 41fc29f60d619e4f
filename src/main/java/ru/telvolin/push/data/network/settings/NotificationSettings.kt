/*
 * Gathers an app's notification state for sending: app, SDK and OS versions, the push token, the
 * global switch, per-channel settings, a uid map and the time-zone offset in seconds.
 */
package ru.telvolin.push.data.network.settings

data class NotificationSettings(
    val applicationId: String,
    val mobileAppVersion: String,
    val sdkVersion: String,
    val osVersion: String,
    val pushToken: String,
    val notificationsEnabled: Boolean,
    val channelSettings: List<NotificationChannelSettings>,
    val uidMap: Map<String, String>,
    val timeZoneOffsetSeconds: Int
)
