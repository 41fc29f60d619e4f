package ru.telvolin.push.utils

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Queued operations are run one at a time by [Worker],
 * which WorkManager creates on demand.
 */
class OneShotWorker @Inject constructor(
    private val workManager: WorkManager
) {

    companion object {

        const val WORKER_TAG_SETTINGS = "tag_settings"
        const val WORKER_TAG_TOKENS = "tag_tokens"
        const val WORKER_TAG_CALLBACK = "tag_callback"

        /**
         * Static and in memory only: shared by all instances and lost with the process. A
         * persisted WorkManager request that outlives it finds an empty queue.
         */
        private val procQueue = ConcurrentLinkedQueue<suspend () -> Unit>()

        /**
         * Held while an op runs, so the workers that WorkManager runs side by side run their ops
         * one at a time.
         */
        private val procMutex = Mutex()

        /**
         * A new Constraints object on every access. Work waits for a connected network.
         */
        private val constraints: Constraints
            get() =
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

        /**
         * A new random name on every access. KEEP therefore never matches existing work, and each
         * enqueue schedules its own request.
         */
        private val uniqueName: String
            get() = "ru.telvolin.push:${UUID.randomUUID()}"
    }

    fun enqueue(op: suspend () -> Unit) {
        try {
            // An unbounded ConcurrentLinkedQueue always accepts a non-null element, so a request
            // is always scheduled.
            if (procQueue.offer(op)) {
                workManager
                    .beginUniqueWork(
                        uniqueName,
                        ExistingWorkPolicy.KEEP,
                        OneTimeWorkRequest
                            .Builder(Worker::class.java)
                            .setConstraints(constraints)
                            .build()
                    )
                    .enqueue()
            }
        } catch (exception: Throwable) {
            // If scheduling throws, the op stays queued with no request of its own. A later worker
            // may still poll it.
            Logging.e(exception)
        }
    }

    /**
     * The tags are attached to the request, and they decide the retry policy in doWork().
     */
    fun enqueue(vararg tags: String, op: suspend () -> Unit) {
        try {
            if (procQueue.offer(op)) {
                val workRequest =
                    OneTimeWorkRequest
                        .Builder(Worker::class.java)
                        .setConstraints(constraints)
                        .apply { tags.forEach { addTag(it) } }
                        .build()
                workManager
                    .beginUniqueWork(
                        uniqueName,
                        ExistingWorkPolicy.KEEP,
                        workRequest
                    )
                    .enqueue()
            }
        } catch (exception: Throwable) {
            Logging.e(exception)
        }
    }

    class Worker(
        context: Context,
        workerParams: WorkerParameters
    ) : CoroutineWorker(context, workerParams) {

        /**
         * A worker runs whatever op is at the head of the queue, not necessarily the one enqueued
         * with its own request.
         */
        override suspend fun doWork(): Result {
            // An empty queue ends in failure, and nothing is retried.
            val op = procQueue.poll() ?: return Result.failure()

            return try {
                procMutex.withLock { withContext(Dispatchers.IO) { op() } }

                Result.success()
            } catch (exception: Throwable) {
                Logging.e(exception)
                when {
                    // For token work, or work that WorkManager stopped and will run again, the op
                    // goes back at the tail, behind later ops, and the request is retried.
                    isStopped || tags.contains(WORKER_TAG_TOKENS) -> {
                        procQueue.offer(op)
                        Result.retry()
                    }
                    isRetryTemporaryDisabled -> {
                        Result.failure()
                    }
                    else -> {
                        procQueue.offer(op)
                        Result.retry()
                    }
                }
            }
        }

        /**
         * Because this is true, a failed op from a request without the tokens tag is dropped and
         * not re-queued, unless WorkManager stopped it.
         */
        private val isRetryTemporaryDisabled = true
    }
}
