/*
 * Process-wide entry point for MPS scheduling. getInstance builds the single instance, whose init
 * injects its fields and then enqueues two unique WorkManager jobs: a one-time initializer and the
 * periodic fetch. Both use KEEP at startup, so a queued or running job of that name is left as it
 * is. onUserLogin enqueues the initializer again with REPLACE.
 */
package ru.telvolin.push.mps.service.core

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeInitializerWorker
import ru.telvolin.push.mps.domain.interactors.workers.PeriodicMpsMessagesWorker
import ru.telvolin.push.mps.domain.repository.MpsRepository
import ru.telvolin.push.repository.uid.UidRepository

/**
 * The MPS channel of the process. Created, it initialises the channel and schedules the periodic
 * fetch of messages (both through WorkManager, once the network is there).
 */
internal class MpsMessaging private constructor() {

    @Inject
    lateinit var mpsInitializer: MpsInitializer

    @Inject
    lateinit var mpsRepository: MpsRepository

    @Inject
    lateinit var uidRepository: UidRepository

    @Inject
    lateinit var workManager: WorkManager

    /**
     * A getter, so each request gets its own Constraints object requiring a connected network.
     */
    private val constraints: Constraints
        get() = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

    init {
        // Injection must come first, because initialize and the periodic enqueue both use
        // workManager.
        SdkInjector.inject(this)
        initialize(ExistingWorkPolicy.KEEP)
        workManager.enqueueUniquePeriodicWork(
            WORK_NAME_PERIODIC,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(
                PeriodicMpsMessagesWorker::class.java,
                PeriodicMpsMessagesWorker.REPEAT_INTERVAL, TimeUnit.MINUTES,
                PeriodicMpsMessagesWorker.FLEX_INTERVAL, TimeUnit.MINUTES
            )
                .setInitialDelay(PeriodicMpsMessagesWorker.INITIAL_DELAY, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()
        )
    }

    /**
     * After login the channel is initialised again, so its token is handed to the SDK once more
     * and uploaded with the user's id token.
     */
    fun onUserLogin() {
        // REPLACE cancels a pending or running initializer and queues a fresh one, so every login
        // leads to a new initialization.
        initialize(ExistingWorkPolicy.REPLACE)
    }

    private fun initialize(policy: ExistingWorkPolicy) {
        workManager.enqueueUniqueWork(
            WORK_NAME_INITIALIZER,
            policy,
            OneTimeWorkRequest.Builder(OneTimeInitializerWorker::class.java).setConstraints(constraints).build()
        )
    }

    companion object {
        private const val WORK_NAME_INITIALIZER = "ru.telvolin.push.WORK_NAME_MPS_INITIALIZER"
        private const val WORK_NAME_PERIODIC = "ru.telvolin.push.WORK_NAME_MPS_PERIODIC"

        @Volatile
        private var instance: MpsMessaging? = null

        fun getInstance(): MpsMessaging =
            instance ?: synchronized(this) { instance ?: MpsMessaging().also { instance = it } }
    }
}
