package ru.telvolin.push.unc.domain.repository

import android.content.Context

/**
 * Feed debug settings (read only where PushSdk settings are enabled), kept in the app's private
 * preferences file "unc.settings".
 */
internal class UncSettingsRepositoryImpl(context: Context) {

    private val preferences =
        context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun readDisableWebView(): Boolean = preferences.getBoolean(KEY_DISABLE_WEB_VIEW, false)

    fun readWatchdogRequirement(): Boolean = preferences.getBoolean(KEY_WATCHDOG_REQUIRED, true)

    /** Seconds. */
    fun readWatchdogDuration(): Long = preferences.getLong(KEY_WATCHDOG_DURATION, DEFAULT_WATCHDOG_DURATION)

    /** Absolute base URL ending in "/". */
    fun readUmsHostName(): String = preferences.getString(KEY_UMS_HOST_NAME, null) ?: DEFAULT_UMS_HOST_NAME

    companion object {
        const val PREFERENCES = "unc.settings"
        const val KEY_DISABLE_WEB_VIEW = "disable_web_view"
        const val KEY_WATCHDOG_REQUIRED = "watchdog_required"
        const val KEY_WATCHDOG_DURATION = "watchdog_duration"
        const val KEY_UMS_HOST_NAME = "ums_host_name"
        const val DEFAULT_WATCHDOG_DURATION = 8L
        private const val DEFAULT_UMS_HOST_NAME = "https://push.example/"
    }
}
