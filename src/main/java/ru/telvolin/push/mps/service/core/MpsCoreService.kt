/*
 * Foreground service that turns intents arriving through its single ServiceBinder into SDK calls.
 * onCreate injects and goes foreground before any bind is served. The binder uses a PushSdk that
 * is made lazily and cached in the companion for the whole process.
 */
package ru.telvolin.push.mps.service.core

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.mps.service.ServiceBinder
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.NotificationHelper

/**
 * The app's messaging service for action "ru.telvolin.push.MESSAGING_EVENT", bound by the MPS
 * workers in the same process. It runs in the foreground while bound and hands MPS pushes to
 * PushSdk.onMessageReceived and token updates to PushSdk.onNewMpsToken.
 */
class MpsCoreService : Service() {

    private val binder = ServiceBinder { intent ->
        val sdk = pushSdk ?: return@ServiceBinder
        // Only the token type is matched; any other or missing type is treated as a push, and a
        // token intent without MPS_TOKEN does nothing.
        if (intent.getStringExtra("MPS_MESSAGE_TYPE") == "MPS_MESSAGE_TYPE_TOKEN") {
            intent.getStringExtra("MPS_TOKEN")?.let(sdk::onNewMpsToken)
        } else {
            @Suppress("DEPRECATION")
            sdk.onMessageReceived(intent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        SdkInjector.inject(this)
        val notification = NotificationHelper.buildForegroundServiceNotification(this)
        // From Q on, the foreground service type is passed explicitly as data sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private companion object {
        const val NOTIFICATION_ID = 10002

        private var sdk: PushSdk? = null

        /**
         * The SDK of this process, made from the client that PushSdk.create registered (the binds
         * come on the main thread, as create needs). Null before the app created the SDK.
         */
        val pushSdk: PushSdk?
            get() = sdk ?: PushSdk.client?.let(PushSdk::create)?.also { sdk = it }
    }
}
