/*
 * Schedules a single message load on an unmetered network whenever a received broadcast finds an
 * active connection that passes the Wi-Fi check. onReceive does not filter by action, so any
 * broadcast delivered to it triggers the check. Injection and scheduling happen only when the
 * check passes. Unlike the other receivers, the request has no initial delay. It is still held by
 * WorkManager until an unmetered network is available.
 */
package ru.telvolin.push.mps.domain.interactors.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import javax.inject.Inject

import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeLoadMessagesWorker

/**
 * При доступном Wi-Fi запускает разовую загрузку сообщений по безлимитной сети.
 */
@Deprecated("replaced by periodic WorkManager tasks")
internal class WifiReceiver : BroadcastReceiver() {

    @Inject
    lateinit var workManager: WorkManager

    /**
     * Проверка, что доступен WIFI.
     *
     * На Android Q и выше проверяется транспорт активной сети,
     * на более старых версиях - подключена ли активная сеть.
     *
     * @return Есть ли WIFI (соединение стоит) прямо сейчас или нет.
     */
    private fun isWifiAvailable(context: Context): Boolean {
        // Without a ConnectivityManager, the method reports no Wi-Fi and nothing is scheduled.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val result: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // No active network, or no capabilities for it, also counts as no Wi-Fi.
            val network = manager.activeNetwork ?: return false
            val networkCapabilities = manager.getNetworkCapabilities(network) ?: return false
            // The Wi-Fi branch is tested first, so a network that reports Wi-Fi together with
            // another transport still returns true; every other transport returns false.
            result = when {

                // Проверка наличия Wi-Fi.
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    true
                }

                // Cellular.
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    false
                }

                // Ethernet.
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    false
                }

                // Bluetooth.
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                    false
                }

                // Другие.
                else -> {
                    false
                }
            }
        } else {

            // On these versions the result only says whether the active network is connected. It
            // does not look at the network type; the UNMETERED constraint on the work request
            // still limits when the load runs.
            @Suppress("DEPRECATION")
            result = manager.activeNetworkInfo?.isConnected == true
        }
        return result
    }

    /** Запускает Worker на единоразовую загрузку по безлимитной сети. */
    private fun startOneTimeWork() {
        val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .build()
        val oneTimeWork: OneTimeWorkRequest = OneTimeWorkRequest.Builder(OneTimeLoadMessagesWorker::class.java)
            .setConstraints(constraints)
            .build()
        // REPLACE cancels a queued request that has not yet run, so repeated connectivity
        // broadcasts keep a single pending load under this name.
        workManager.beginUniqueWork("ru.telvolin.push.WORK_NAME_UNMETERED", ExistingWorkPolicy.REPLACE, oneTimeWork).enqueue()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The application context is used for the system service lookup; a null context means
        // nothing happens.
        context?.applicationContext?.let {
            val isWifiActive = isWifiAvailable(it)
            if (isWifiActive) {
                // Injection sets the lateinit workManager and has to come before startOneTimeWork
                // reads it.
                SdkInjector.inject(this@WifiReceiver)
                startOneTimeWork()
            }
        }
    }
}
