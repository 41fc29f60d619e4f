/*
 * Uploads notification settings from a remote worker: the settings arrive as JSON in the work
 * input, are sent through the injected API, and are then cached in preferences with a flag saying
 * whether the upload succeeded. The outcome becomes a WorkManager result: missing input fails
 * outright, an unsuccessful or IO-failed upload is retried, and any other error fails.
 * Dependencies are injected only after the input parses, so the API and preferences fields must
 * not be touched before that step.
 */
package ru.telvolin.push.data.domain.workers

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.multiprocess.RemoteCoroutineWorker
import com.google.gson.Gson
import java.io.IOException
import javax.inject.Inject
import ru.telvolin.push.data.network.api.NotificationSettingsApi
import ru.telvolin.push.data.network.settings.NotificationSettings
import ru.telvolin.push.data.network.settings.NotificationSettingsCache
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.PreferencesHelper
import ru.telvolin.push.utils.extensions.TypeNotSupportedException
import ru.telvolin.push.utils.extensions.set

internal class NotificationSettingsWorker(
    context: Context,
    parameters: WorkerParameters,
) : RemoteCoroutineWorker(context, parameters) {

    @Inject
    internal lateinit var api: NotificationSettingsApi

    @Inject
    internal lateinit var preferencesHelper: PreferencesHelper

    companion object {
        /**
         * Input-data key for the settings JSON; the cache in writeCache is stored under its own
         * separate literal key.
         */
        const val KEY_NOTIFICATION_SETTINGS = "worker_notification_settings"

        private const val LOG_SUCCESS = "successfully"
        private const val LOG_FAILED = "unsuccessfully"
        const val REQUEST_NAME = "Uploading push settings"
    }

    override suspend fun doRemoteWork(): Result {
        return try {
            // This return leaves doRemoteWork itself, so a missing key fails the work before any
            // injection happens.
            val notificationSettings = inputData.getString(KEY_NOTIFICATION_SETTINGS)
                ?.let { Gson().fromJson(it, NotificationSettings::class.java) }
                ?: return Result.failure()

            // Must run before uploadSettings or writeCache, both of which read the lateinit
            // fields.
            SdkInjector.inject(this)

            val result = uploadSettings(notificationSettings)
            val resultText = if (result) LOG_SUCCESS else LOG_FAILED
            PushSdk.log("NotificationSettingsWorker::uploadSettings was finished $resultText")

            // The cache is written after a failed upload too, with the flag set to false.
            val notificationSettingsCache = NotificationSettingsCache(notificationSettings, result)
            writeCache(notificationSettingsCache)

            // An HTTP error status or a network error from api.send asks for a retry. Any other
            // thrown exception ends as failure and is not retried.
            if (result) Result.success() else Result.retry()
        } catch (e: IOException) {
            // This catch must stay ahead of the Throwable one, which would otherwise take IO
            // errors too and stop the retry.
            Result.retry()
        } catch (t: Throwable) {
            Result.failure()
        }
    }

    private suspend fun uploadSettings(notificationSettings: NotificationSettings): Boolean {
        val response = api.send(notificationSettings)
        // Retrofit counts codes 200 to 299 as successful; the error body is read only for other
        // codes, and only for the log.
        if (response.isSuccessful) {
            PushSdk.log("$REQUEST_NAME was completed successfully")
        } else {
            val errMsg = "$REQUEST_NAME was finished with error: code ${response.code()}, " +
                    "report: '${response.errorBody()?.string()}'"
            PushSdk.log(errMsg)
        }
        return response.isSuccessful
    }

    private fun writeCache(notificationSettingsCache: NotificationSettingsCache) {
        try {
            preferencesHelper.preferences.set("key_notification_settings", notificationSettingsCache)
        } catch (e: TypeNotSupportedException) {
            // Types the preferences can't store directly go through the helper's typed put
            preferencesHelper.put(
                "key_notification_settings",
                notificationSettingsCache,
                NotificationSettingsCache::class
            )
        }
    }
}
