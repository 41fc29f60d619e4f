/*
 * Collects the device's notification state (push token, per-channel settings, enabled flag, app,
 * SDK and OS versions, uid map, time-zone offset) and sends it to the backend. It sends either
 * inside a one-shot worker or through a WorkManager remote work request. Both paths compare the
 * freshly collected settings with a cached NotificationSettingsCache and skip sending when
 * identical settings are already marked uploaded. The in-process path also allows at most one
 * upload per day, using a timestamp stored only after a successful response. Preference access
 * tries the typed extension first and falls back to JSON storage when the type is unsupported.
 */
package ru.telvolin.push.repository.settings

import androidx.core.app.NotificationManagerCompat
import androidx.work.Data
import androidx.work.WorkManager
import com.google.gson.Gson
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import ru.telvolin.push.data.domain.workers.NotificationSettingsWorker
import ru.telvolin.push.data.domain.workers.WorkerHelper
import ru.telvolin.push.data.model.AppInfo
import ru.telvolin.push.data.network.api.NotificationSettingsApi
import ru.telvolin.push.data.network.settings.NotificationChannelSettings
import ru.telvolin.push.data.network.settings.NotificationSettings
import ru.telvolin.push.data.network.settings.NotificationSettingsCache
import ru.telvolin.push.repository.token.TokensRepository
import ru.telvolin.push.repository.uid.UidRepository
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.OneShotWorker
import ru.telvolin.push.utils.PreferencesHelper
import ru.telvolin.push.utils.extensions.TypeNotSupportedException
import ru.telvolin.push.utils.extensions.areSdkNotificationsEnabled
import ru.telvolin.push.utils.extensions.getOrNull
import ru.telvolin.push.utils.extensions.set

internal class NotificationSettingsRepositoryImpl(
    private val notificationManager: NotificationManagerCompat,
    private val tokensRepository: TokensRepository,
    private val uidRepository: UidRepository,
    private val api: NotificationSettingsApi,
    private val worker: OneShotWorker,
    private val appInfo: AppInfo,
    private val preferencesHelper: PreferencesHelper,
    private val workManager: WorkManager
) : NotificationSettingsRepository {

    /**
     * Returns true only for a successful HTTP response. runCatching catches any thrown exception,
     * logs it and turns it into false.
     */
    private suspend fun uploadSettings(settings: NotificationSettings): Boolean {
        return runCatching {
            api.send(settings).also { response ->
                if (response.isSuccessful) {
                    // The timestamp is taken only on success, so isUploadPermitted measures from
                    // the last accepted upload rather than the last attempt.
                    val uploadTime = System.currentTimeMillis()
                    // Types unsupported by plain preferences are stored as JSON
                    try {
                        preferencesHelper.preferences.set(KEY_LAST_UPLOAD_TIME, uploadTime)
                    } catch (e: TypeNotSupportedException) {
                        preferencesHelper.put(KEY_LAST_UPLOAD_TIME, uploadTime, Long::class)
                    }
                    PushSdk.log("$REQUEST_NAME was completed successfully")
                } else {
                    PushSdk.err("$REQUEST_NAME was finished with error: code ${response.code()}, report: '${response.errorBody()?.string()}'")
                }
            }.isSuccessful
        }.onFailure {
            PushSdk.err("Upload settings failed: '${it.message}'")
        }.getOrDefault(false)
    }

    override fun uploadSettings() {
        worker.enqueue(TAG, OneShotWorker.WORKER_TAG_SETTINGS) {
            // Without tokens or an FCM token there is nothing to send, and the cache is left
            // untouched.
            val collectedSettings = collectSettings() ?: return@enqueue
            val cachedSettings = readCache()
            // The cached flag counts only when the cached settings equal the collected ones. For
            // example, cache {S, true} with S collected gives true and skips the upload, while S'
            // collected or no cache gives false.
            var isUploaded = cachedSettings?.isUploaded
                .takeIf { collectedSettings == cachedSettings?.settings }
                ?: false

            // Changed settings are sent only if more than a day has passed since the last success.
            // Otherwise they are cached as not uploaded, so a later run retries.
            if (!isUploaded && isUploadPermitted()) {
                isUploaded = uploadSettings(collectedSettings)
            }

            // The cache is rewritten on every run, so the next comparison is made against the
            // latest collected settings and their upload result.
            NotificationSettingsCache(collectedSettings, isUploaded).also(::writeCache)
        }
    }

    private fun collectChannelsSettings(): List<NotificationChannelSettings> {
        return notificationManager.notificationChannels.map(ChannelHelper::parse)
    }

    private fun collectSettings(): NotificationSettings? {
        val tokens = tokensRepository.get() ?: return null
        val fcmToken = tokens.fcmToken ?: return null
        val channels = collectChannelsSettings()

        return NotificationSettings(
            applicationId = tokens.clientAppName,
            mobileAppVersion = appInfo.appVersion,
            sdkVersion = appInfo.sdkVersion,
            osVersion = appInfo.osVersion,
            pushToken = fcmToken.data,
            notificationsEnabled = notificationManager.areNotificationsEnabled(),
            channelSettings = channels,
            uidMap = uidRepository.installationData,
            timeZoneOffsetSeconds = TimeZone.getDefault().rawOffset.toLong()
                .let(TimeUnit.MILLISECONDS::toSeconds)
                .toInt()
        )
    }

    private fun isUploadPermitted(): Boolean {
        val systemTime = System.currentTimeMillis()
        val lastUploadTime = try {
            preferencesHelper.preferences.getOrNull(KEY_LAST_UPLOAD_TIME, Long::class)
        } catch (e: TypeNotSupportedException) {
            preferencesHelper.getFromJson(KEY_LAST_UPLOAD_TIME, Long::class)
        } ?: 0L

        // A missing timestamp defaults to 0, so the first upload passes the check. The window is
        // strictly greater than 24 hours.
        return systemTime - lastUploadTime > TimeUnit.DAYS.toMillis(1)
    }

    private fun readCache(): NotificationSettingsCache? {
        return try {
            preferencesHelper.preferences.getOrNull("key_notification_settings", NotificationSettingsCache::class)
        } catch (e: TypeNotSupportedException) {
            preferencesHelper.getFromJson("key_notification_settings", NotificationSettingsCache::class)
        }
    }

    private fun writeCache(data: NotificationSettingsCache) {
        try {
            preferencesHelper.preferences.set("key_notification_settings", data)
        } catch (e: TypeNotSupportedException) {
            preferencesHelper.put("key_notification_settings", data, NotificationSettingsCache::class)
        }
    }

    override val areSdkNotificationsEnabled: Boolean
        get() = notificationManager.areSdkNotificationsEnabled()

    override fun uploadSettingsWithRemoteWorker() {
        val collectedSettings = collectSettings() ?: return
        val cachedSettings = readCache()

        // If there is no cache, the equality is false and && short-circuits, so isUploaded is read
        // only from a non-null cache.
        val alreadyUploaded = collectedSettings == cachedSettings?.settings
                                && cachedSettings.isUploaded

        if (!alreadyUploaded) {
            val data = Data.Builder()
                .putString(NotificationSettingsWorker.KEY_NOTIFICATION_SETTINGS,
                    Gson().toJson(collectedSettings))
                .build()
            val workRequest = WorkerHelper.buildOneTimeWorkRemoteWorkRequest(
                appInfo.packageName, data, NotificationSettingsWorker::class.java)
            workManager.enqueue(workRequest)
            // This branch runs only when alreadyUploaded is false, so the cache always records
            // these settings as not uploaded. This path applies no daily limit.
            writeCache(NotificationSettingsCache(collectedSettings, alreadyUploaded))
        }
    }

    companion object {
        private const val KEY_LAST_UPLOAD_TIME = "key_notification_settings_upload"

        private const val TAG = "NotificationSettingsRepository"
        const val REQUEST_NAME = "Uploading push settings"
    }
}
