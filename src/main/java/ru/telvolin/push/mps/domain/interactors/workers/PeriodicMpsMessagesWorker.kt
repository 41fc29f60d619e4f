/*
 * Runs as a periodic background job that, between 07:00 and 22:59 and only while the push feature
 * is enabled, fetches pending messages, turns each into an Intent and binds to a messaging service
 * in the app's own package. Once connected, it passes every non-null intent to that service,
 * unbinds and then acknowledges all fetched message IDs. doWork fills the shared messages map, and
 * the connection callbacks read it later. Injection must happen before the repository is used.
 */
package ru.telvolin.push.mps.domain.interactors.workers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import java.util.Calendar

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.mps.domain.model.toIntent
import ru.telvolin.push.mps.domain.repository.MpsRepository
import ru.telvolin.push.mps.service.ServiceBinder
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkLogger
import ru.telvolin.push.utils.Logging

class PeriodicMpsMessagesWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * The range is inclusive, so 22:59 counts as day and 23:00 counts as night.
     */
    private val daylightHours = (7..22)
    private val appContext: Context = context.applicationContext

    @Inject
    internal lateinit var mpsRepository: MpsRepository

    @set:Inject
    var logger: PushSdkLogger? = null

    private lateinit var umsMessagingService: ServiceBinder

    /**
     * Keys are message IDs, so a duplicate ID keeps only its last intent. A null intent is skipped
     * when sending but its ID is still acknowledged.
     */
    internal val messages: MutableMap<String, Intent?> = mutableMapOf()

    private val connection: ServiceConnection = object : ServiceConnection {
        private fun sendAcknowledgements() {
            // This uses a fresh scope, so the acknowledgement can outlive doWork, which has
            // already returned by the time the service connects.
            CoroutineScope(Job() + Dispatchers.IO).launch {
                logger?.message("Ack messages: ${messages.keys.joinToString(", ")}")
                mpsRepository.ackMessages(messages.keys.toList())
            }
        }

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast throws ClassCastException if the bound service returns any other binder
            // type.
            umsMessagingService = service as ServiceBinder
            messages.values.filterNotNull().forEach { message ->
                umsMessagingService.send(message)
            }

            appContext.unbindService(this)
            sendAcknowledgements()
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    private fun isNightTime(): Boolean {
        val hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return hours !in daylightHours
    }

    override suspend fun doWork(): Result {
        // Returning success on skipped runs keeps the periodic schedule going without retries.
        if (isNightTime() || !PushSdk.isMpsEnabled) {
            return Result.success()
        }

        // This fills the lateinit repository; touching it earlier would throw.
        SdkInjector.inject(this)

        val result = mpsRepository.fetchMessages()

        result.onSuccess { messages ->
            PushSdk.log("PeriodicMpsMessagesWorker received ${messages.size} messages")
            // Clearing stops the previous run's entries from being sent or acknowledged again.
            this.messages.clear()
            this.messages.putAll(messages.map { it.messageID to it.data?.toIntent() })

            if (this.messages.isNotEmpty()) {
                try {
                    appContext.bindService(
                        Intent().apply {
                            action = "ru.telvolin.push.MESSAGING_EVENT"
                            setPackage(appContext.packageName)
                        },
                        connection,
                        Context.BIND_AUTO_CREATE
                    )
                } catch (e: Throwable) {
                    Logging.e(e)
                    // onSuccess is inline, so this return exits doWork itself.
                    return Result.failure()
                }
            }
        }
        // A failed fetch is only logged, and the run still reports success.
        result.onFailure { exception ->
            Logging.e(exception, message = "Failed with '${exception.message}'")
        }

        return Result.success()
    }

    companion object {
        const val REPEAT_INTERVAL = 270L
        const val FLEX_INTERVAL = 5L
        const val INITIAL_DELAY = 1L
    }
}
