package ru.telvolin.push.data.network.settings

/**
 * The last collected settings and whether they reached the backend.
 */
data class NotificationSettingsCache(val settings: NotificationSettings, val isUploaded: Boolean)
