/*
 * Implements the notification repository by delegating to its injected collaborators. Images come
 * from an ordered list of loaders. Push callbacks are either sent through the callback API inside
 * a one-shot worker job, or serialized and handed to WorkManager.
 */
package ru.telvolin.push.repository

import android.graphics.Bitmap
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import ru.telvolin.push.data.domain.workers.PushCallbackWorker
import ru.telvolin.push.data.domain.workers.WorkerHelper
import ru.telvolin.push.data.model.AppInfo
import ru.telvolin.push.data.network.api.CallbackApi
import ru.telvolin.push.data.network.callback.AppCallback
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.OneShotWorker
import ru.telvolin.push.utils.image.ImageLoader

internal class NotificationRepositoryImpl(
    private val api: CallbackApi,
    private val imageLoaders: List<ImageLoader>,
    private val worker: OneShotWorker,
    private val appInfo: AppInfo,
    private val workManager: WorkManager
) : NotificationRepository {

    override suspend fun loadBitmap(url: String?): Bitmap? {
        if (url == null) return null
        // Loaders are tried in list order and the first non-null bitmap wins; if every loader
        // returns null, or the list is empty, the result is null.
        return imageLoaders.firstNotNullOfOrNull { it.loadBitmap(url) }
    }

    override suspend fun sendPushCallBack(appCallback: AppCallback) {
        // The API call runs inside the block given to the one-shot worker; an unsuccessful HTTP
        // response is only logged with its code and message, not rethrown.
        worker.enqueue(TAG, OneShotWorker.WORKER_TAG_CALLBACK) {
            val response = api.sendAppCallback(appCallback)
            if (response.isSuccessful) {
                PushSdk.log("Push callback '${appCallback.status}' sent successfully.")
            } else {
                PushSdk.log("Push callback '${appCallback.status}' failed. ${response.code()}:${response.message()}")
            }
        }
    }

    override fun sendPushCallbackWithRemoteWorker(appCallback: AppCallback) {
        // The callback crosses into the worker as a JSON string under the worker's key, because
        // Data holds only simple values such as strings.
        val input: Data = Data.Builder()
            .putString(PushCallbackWorker.KEY_PUSH_CALLBACK, Gson().toJson(appCallback))
            .build()

        val workRequest: OneTimeWorkRequest = WorkerHelper.buildOneTimeWorkRemoteWorkRequest(
            appInfo.packageName,
            input,
            PushCallbackWorker::class.java
        )

        // Returns right after enqueueing; delivery happens later, when WorkManager runs the
        // request.
        workManager.enqueue(workRequest)
    }

    companion object {

        private const val TAG = "NotificationRepository"
    }

}
