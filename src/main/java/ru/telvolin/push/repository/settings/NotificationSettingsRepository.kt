/*
 * Declares an enabled check and a settings upload, run either directly or through a remote worker.
 */
package ru.telvolin.push.repository.settings

/**
 * The device's notification settings and their upload to the push backend.
 */
interface NotificationSettingsRepository {

    fun uploadSettings()

    fun uploadSettingsWithRemoteWorker()

    val areSdkNotificationsEnabled: Boolean
}
