/*
 * Holds one notification channel's id, name and its enabled, sound, vibration, badge, bubble and
 * Do-Not-Disturb-bypass flags.
 */
package ru.telvolin.push.data.network.settings

data class NotificationChannelSettings(
    val id: String,
    val name: String,
    val enabled: Boolean,
    val sound: Boolean,
    val vibration: Boolean,
    val badge: Boolean,
    val bubbles: Boolean,
    val bypassDnd: Boolean
)
