/*
 * Delivers MPS messages and token updates to a service inside the host app by binding to it and
 * sending intents through its binder once connected. Each public call makes a one-shot
 * ServiceConnection that sends its payload, unbinds itself and, for messages, acknowledges the
 * message keys through the repository on an IO coroutine. The Boolean result only says whether the
 * bind was started, not whether anything was delivered.
 */
package ru.telvolin.push.mps.service.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.telvolin.push.mps.domain.model.MpsToken
import ru.telvolin.push.mps.domain.repository.MpsRepository
import ru.telvolin.push.mps.service.ServiceBinder
import ru.telvolin.push.sdk.PushSdk

internal class MpsNotifierImpl(
    private val applicationContext: Context,
    private val mpsRepository: MpsRepository
) : MpsNotifier {

    override fun notifyMpsMessages(messages: Map<String, Intent?>): Boolean {
        return bindToService(ServiceConnectionMessages(messages))
    }

    override fun notifyTokenUpdated(mpsToken: MpsToken): Boolean {
        return bindToService(ServiceConnectionToken(mpsToken))
    }

    private fun bindToService(serviceConnection: ServiceConnection): Boolean {
        val intent = Intent().apply {
            action = "ru.telvolin.push.MESSAGING_EVENT"
            // Limiting the intent to the app's own package means only a service declared in this
            // app can match the action.
            setPackage(applicationContext.packageName)
        }

        // Any exception thrown by bindService is turned into false, the same result as a refused
        // bind.
        return kotlin.runCatching {
            applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }.getOrDefault(false)
    }

    inner class ServiceConnectionToken(private val mpsToken: MpsToken) : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val extras = Bundle().apply {
                putString("MPS_MESSAGE_TYPE", "MPS_MESSAGE_TYPE_TOKEN")
                putString("MPS_TOKEN", mpsToken.token)
            }
            (service as ServiceBinder).send(Intent().putExtras(extras))
            // Unbinding right after the send makes each connection single use.
            applicationContext.unbindService(this)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    inner class ServiceConnectionMessages(private val messages: Map<String, Intent?>) : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Null intents are skipped, but every key is still acknowledged; for example {"a":
            // intent, "b": null} sends one intent and acks ["a", "b"].
            messages.values.filterNotNull().forEach {
                (service as ServiceBinder).send(it)
            }
            applicationContext.unbindService(this)
            sendAcknowledgements()
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }

        private fun sendAcknowledgements() {
            // A fresh scope is made per connection, so the repository call runs off the caller's
            // thread and is not tied to any lifecycle.
            CoroutineScope(Job() + Dispatchers.IO).launch {
                PushSdk.log("Ack messages: " + messages.keys.joinToString())
                mpsRepository.ackMessages(messages.keys.toList())
            }
        }
    }
}
