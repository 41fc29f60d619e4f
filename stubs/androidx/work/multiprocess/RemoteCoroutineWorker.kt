// Stand-in for androidx.work:work-multiprocess (not served by any registry): RemoteCoroutineWorker.
// It runs doRemoteWork in the process that WorkManager runs it in, as a CoroutineWorker.
package androidx.work.multiprocess

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

abstract class RemoteCoroutineWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    abstract suspend fun doRemoteWork(): Result

    /**
     * The library's worker binds to the service named in its input data and runs doRemoteWork
     * there; this one ignores that input and runs it directly.
     */
    final override suspend fun doWork(): Result = doRemoteWork()
}
