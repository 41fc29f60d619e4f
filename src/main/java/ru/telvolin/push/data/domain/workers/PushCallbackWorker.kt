/*
 * Sends an app callback from a remote worker: the callback arrives as JSON in the work input, is
 * posted through the injected callback API, and the HTTP outcome decides whether WorkManager marks
 * the work done or retries it. Missing input fails at once, before dependencies are injected.
 */
package ru.telvolin.push.data.domain.workers

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.multiprocess.RemoteCoroutineWorker
import com.google.gson.Gson
import java.io.IOException
import javax.inject.Inject
import ru.telvolin.push.data.network.api.CallbackApi
import ru.telvolin.push.data.network.callback.AppCallback
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.sdk.PushSdk

internal class PushCallbackWorker(
    context: Context,
    parameters: WorkerParameters
) : RemoteCoroutineWorker(context, parameters) {

    @Inject
    internal lateinit var api: CallbackApi

    companion object {
        const val KEY_PUSH_CALLBACK = "worker_push_callback"

        private const val LOG_SUCCESS = "successfully"
        private const val LOG_FAILED = "unsuccessfully"
    }

    override suspend fun doRemoteWork(): Result {
        return try {
            // The inner return exits doRemoteWork, so absent input gives failure without a retry.
            val appCallback = inputData.getString(KEY_PUSH_CALLBACK)
                ?.let { Gson().fromJson(it, AppCallback::class.java) }
                ?: return Result.failure()

            // Fills the lateinit api field, which sendCallback needs.
            SdkInjector.inject(this)

            val result = sendCallback(appCallback)
            val resultText = if (result) LOG_SUCCESS else LOG_FAILED
            PushSdk.log("PushCallbackWorker::sendCallback was finished $resultText")
            // An HTTP error status or a network error is retried, while any other thrown exception
            // ends as failure without retry.
            if (result) Result.success() else Result.retry()
        } catch (e: IOException) {
            // Kept before the Throwable catch so IO errors still lead to a retry.
            Result.retry()
        } catch (t: Throwable) {
            Result.failure()
        }
    }

    private suspend fun sendCallback(appCallback: AppCallback): Boolean {
        val response = api.sendAppCallback(appCallback)
        // Only the success flag is kept; the response body and error details are dropped.
        return response.isSuccessful
    }
}
