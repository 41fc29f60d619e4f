/*
 * Reacts to the power-connected broadcast by scheduling one message load through WorkManager. The
 * injected WorkManager is needed only on that path, so injection happens inside onReceive right
 * before scheduling. The work waits one second and then runs only while a network connection
 * exists.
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
 * При подключении зарядки запускает разовую загрузку сообщений.
 */
@Deprecated("replaced by periodic WorkManager tasks")
internal class PowerConnectedReceiver : BroadcastReceiver() {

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
        // REPLACE cancels a pending request with this unique name, so repeated plug-ins collapse
        // into a single load. The name differs from the other receivers' names, so those requests
        // are not replaced.
        workManager.beginUniqueWork("ru.telvolin.push.WORK_NAME_CHARGING", ExistingWorkPolicy.REPLACE, oneTimeWork)
            .enqueue()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions are ignored, and injection is skipped for them.
        if (intent?.action == Intent.ACTION_POWER_CONNECTED) {
            // workManager is lateinit, so it must be set here before startOneTimeWork reads it, or
            // the read throws.
            SdkInjector.inject(this@PowerConnectedReceiver)
            startOneTimeWork()
        }
    }
}
