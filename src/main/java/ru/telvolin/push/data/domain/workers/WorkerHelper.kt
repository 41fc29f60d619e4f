/*
 * Builds one-time work requests that WorkManager runs through PushSdkRemoteWorkerService in the
 * given package, by naming that service in the input data beside the caller's extras.
 */
package ru.telvolin.push.data.domain.workers

import android.content.ComponentName
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.multiprocess.RemoteListenableWorker

internal object WorkerHelper {
    fun buildOneTimeWorkRemoteWorkRequest(
        packageName: String,
        extras: Data,
        listenableWorkerClass: Class<out ListenableWorker>
    ): OneTimeWorkRequest {
        val component = ComponentName(packageName, PushSdkRemoteWorkerService::class.java.name)
        // Extras are added last, so an extra using either argument key replaces the service's
        // package or class name.
        val data = Data.Builder()
            .putString(RemoteListenableWorker.ARGUMENT_PACKAGE_NAME, component.packageName)
            .putString(RemoteListenableWorker.ARGUMENT_CLASS_NAME, component.className)
            .putAll(extras)
            .build()
        return OneTimeWorkRequest.Builder(listenableWorkerClass)
            .setInputData(data)
            .build()
    }
}
