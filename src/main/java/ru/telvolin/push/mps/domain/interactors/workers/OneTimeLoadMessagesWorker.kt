/*
 * Runs one fetch of MPS messages on demand. After injection it checks the stored tokens, and only
 * when an MPS token is present does it enqueue a single run of PeriodicMpsMessagesWorker through
 * WorkManager. It reports success either way, so WorkManager never retries it.
 */
package ru.telvolin.push.mps.domain.interactors.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import javax.inject.Inject
import ru.telvolin.push.data.domain.TokensInteractor
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.utils.PreferencesHelper

/**
 * A load of MPS messages out of schedule (started by the receivers): once the device has an MPS
 * token, the periodic fetch runs once now.
 */
internal class OneTimeLoadMessagesWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var preferencesHelper: PreferencesHelper

    @Inject
    lateinit var tokensInteractor: TokensInteractor

    override suspend fun doWork(): Result {
        SdkInjector.inject(this)
        // A missing token record and a null mpsToken both end here, with nothing enqueued.
        if (tokensInteractor.get()?.mpsToken == null) {
            return Result.success()
        }
        WorkManager.getInstance(applicationContext)
            .enqueue(OneTimeWorkRequest.from(PeriodicMpsMessagesWorker::class.java))
        return Result.success()
    }
}
