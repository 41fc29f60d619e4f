/*
 * Reacts to the screen-on broadcast by scheduling one message load through WorkManager, after
 * injecting the WorkManager it needs. The request waits one second and needs a connected network,
 * so with no connection it stays queued until one appears.
 */
package ru.telvolin.push.mps.domain.interactors.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeLoadMessagesWorker

/**
 * При включении экрана запускает разовую загрузку сообщений.
 */
@Deprecated("replaced by periodic WorkManager tasks")
internal class ScreenOnReceiver : BroadcastReceiver() {

    @Inject
    lateinit var workManager: WorkManager

    private fun startOneTimeWork() {
        val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val oneTimeWork: OneTimeWorkRequest = OneTimeWorkRequest.Builder(OneTimeLoadMessagesWorker::class.java)
            .setConstraints(constraints)
            .setInitialDelay(1, TimeUnit.SECONDS)
            .build()
        // REPLACE means each new screen-on event cancels a request that has not yet run, so rapid
        // screen toggles leave only one queued load. Its unique name keeps it separate from the
        // charging request.
        workManager.beginUniqueWork("ru.telvolin.push.WORK_NAME_SCREEN_ON", ExistingWorkPolicy.REPLACE, oneTimeWork)
            .enqueue()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Only ACTION_SCREEN_ON passes, and a null intent fails this check.
        if (intent?.action == Intent.ACTION_SCREEN_ON) {
            // Must run before startOneTimeWork, because the lateinit workManager is read there.
            SdkInjector.inject(this@ScreenOnReceiver)
            startOneTimeWork()
        }
    }
}
