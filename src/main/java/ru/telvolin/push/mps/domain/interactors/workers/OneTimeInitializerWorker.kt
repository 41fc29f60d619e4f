/*
 * WorkManager job that fills its fields, then calls MpsInitializer.initialize once. Any exception
 * from that call yields retry, which hands rescheduling to WorkManager; a normal return yields
 * success.
 */
package ru.telvolin.push.mps.domain.interactors.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import javax.inject.Inject
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.mps.service.core.MpsInitializer

/**
 * Runs the MPS channel's initialisation; a failure is retried.
 */
internal class OneTimeInitializerWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var mpsInitializer: MpsInitializer

    override suspend fun doWork(): Result {
        // Injection comes first because mpsInitializer is lateinit and throws if read before it is
        // set.
        SdkInjector.inject(this)
        return runCatching { mpsInitializer.initialize() }
            .fold(onSuccess = { Result.success() }, onFailure = { Result.retry() })
    }
}
