/*
 * Prepares MPS on demand. The first initialize in the process registers three broadcast receivers
 * under a class-wide lock. Every call then registers with the backend and pushes the resulting
 * token to the messaging service through MpsNotifierImpl. A failed registration is logged and
 * rethrown, so the caller sees it.
 */
package ru.telvolin.push.mps.service.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import ru.telvolin.push.mps.domain.interactors.receivers.PowerConnectedReceiver
import ru.telvolin.push.mps.domain.interactors.receivers.ScreenOnReceiver
import ru.telvolin.push.mps.domain.interactors.receivers.WifiReceiver
import ru.telvolin.push.mps.domain.model.MpsToken
import ru.telvolin.push.mps.domain.repository.MpsRepository
import ru.telvolin.push.sdk.PushSdk

internal class MpsInitializerImpl(
    private val context: Context,
    private val mpsRepository: MpsRepository
) : MpsInitializer {

    /**
     * The receivers are registered once per process (screen-on is only ever sent to registered
     * receivers). The token from the backend goes to the app's messaging service, which hands it to
     * PushSdk.onNewMpsToken.
     */
    @Suppress("DEPRECATION")
    override suspend fun initialize() {
        // Locks on the companion object, so concurrent initialize calls, even from different
        // instances, cannot register the receivers twice.
        synchronized(MpsInitializerImpl) {
            if (!areReceiversRegistered) {
                register(PowerConnectedReceiver(), Intent.ACTION_POWER_CONNECTED)
                register(ScreenOnReceiver(), Intent.ACTION_SCREEN_ON)
                register(WifiReceiver(), ConnectivityManager.CONNECTIVITY_ACTION)
                areReceiversRegistered = true
            }
        }
        // Runs on every call and outside the lock, so a repeated initialize registers with the
        // backend and delivers a token each time.
        mpsRepository.register()
            .onSuccess { token -> MpsNotifierImpl(context, mpsRepository).notifyTokenUpdated(MpsToken(token)) }
            .onFailure { PushSdk.err("MPS initialization failed: '${it.message}'") }
            .getOrThrow()
    }

    // These actions are system broadcasts, which no other app can send.
    private fun register(receiver: BroadcastReceiver, action: String) {
        ContextCompat.registerReceiver(context, receiver, IntentFilter(action), ContextCompat.RECEIVER_EXPORTED)
    }

    companion object {
        /**
         * Held per process, not per instance; it is lost when the process dies, and the receivers
         * are then registered again.
         */
        private var areReceiversRegistered = false
    }
}
