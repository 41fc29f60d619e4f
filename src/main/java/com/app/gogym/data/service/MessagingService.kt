/*
 * Receives Firebase push messages and token refreshes and passes both to a PushSdk built on first
 * use. Each callback posts to the main looper and, if the companion pushSdk is unset, builds a
 * PreferencesHelper over gogym.app.prefs, an AuthTokenCacheImpl, an SdkLogger and a
 * PushSdkClientImpl, then creates the SDK. Because pushSdk sits in the companion object, every
 * instance of this service in the process shares one SDK.
 */
package com.app.gogym.data.service

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.app.gogym.PushSdkClientImpl
import com.app.gogym.data.repository.auth.AuthTokenCache
import com.app.gogym.data.repository.auth.AuthTokenCacheImpl
import com.app.gogym.metrica.AppEventListenerImpl
import com.app.gogym.utils.Logging
import com.app.gogym.utils.SdkLogger
import com.facebook.react.bridge.ReactApplicationContext
import com.google.android.datatransport.runtime.dagger.Provides
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import javax.inject.Singleton

import ru.telvolin.push.data.model.TokensBundle
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.sdk.PushSdkLogger
import ru.telvolin.push.utils.PreferencesHelper

class MessagingService : FirebaseMessagingService() {

    /**
     * Assigned only on the path that creates the SDK; reading it before then throws.
     */
    lateinit var pushSdkClient: PushSdkClient

    init {
        Logging.d("push init MessagingSerivce =====>", "PushMessagingService");
    }

    override fun onCreate() {
        super.onCreate()
        Logging.d("push onCreate MessagingSerivce =====>", "PushMessagingService");
    }

    /**
     * Called directly from the callbacks below; creates the SDK and registers AppEventListenerImpl
     * with it and the client's context.
     */
    @Provides
    @Singleton
    fun pushSdkCreate(client: PushSdkClient): PushSdk =
            PushSdk.create(client).also { AppEventListenerImpl.register(it, client.context) }

    @Provides
    @Singleton
    fun pushSdkClient(context: Context, authTokenCache: AuthTokenCache, sdkLogger: PushSdkLogger): PushSdkClient =
            PushSdkClientImpl(context, authTokenCache, sdkLogger)


    companion object {
        // Tested through isPushSDKInitialized because reading an unset lateinit property throws.
        lateinit var pushSdk: PushSdk
        fun isPushSDKInitialized() = ::pushSdk.isInitialized
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Main-looper runnables run one at a time, so the check and creation below cannot
        // interleave between message and token callbacks.
        Handler(Looper.getMainLooper()).post {
            if (!isPushSDKInitialized()) {
                val reactContext = ReactApplicationContext(this) // Используем ReactApplicationContext
                // Both callbacks use this file name, so the SDK sees the same stored tokens
                // whichever one creates it.
                val sharedPreferences = reactContext.getSharedPreferences("gogym.app.prefs", Context.MODE_PRIVATE)
                val preferencesHelper = PreferencesHelper(sharedPreferences)
                val authTokenCache = AuthTokenCacheImpl(preferencesHelper)
                val sdkLogger = SdkLogger()
                pushSdkClient = pushSdkClient(reactContext, authTokenCache, sdkLogger)
                pushSdk = pushSdkCreate(pushSdkClient)
            }

            val result = pushSdk.onMessageReceived(message.toIntent())
            Logging.d("Silent push processed ======> $result")
        }
    }

    override fun onNewToken(token: String) {
        Handler(Looper.getMainLooper()).post {
            Logging.d("push onNewToken ====>  ${TokensBundle.getFormatted(token)}");
            // Runs on the main thread inside the posted runnable, not on the thread that delivered
            // the token.
            super.onNewToken(token)
            if (!isPushSDKInitialized()) {
                val reactContext = ReactApplicationContext(this) // Используем ReactApplicationContext
                val sharedPreferences = reactContext.getSharedPreferences("gogym.app.prefs", Context.MODE_PRIVATE)
                val preferencesHelper = PreferencesHelper(sharedPreferences)
                val authTokenCache = AuthTokenCacheImpl(preferencesHelper)
                val sdkLogger = SdkLogger()
                pushSdkClient = pushSdkClient(reactContext, authTokenCache, sdkLogger)
                MessagingService.pushSdk = pushSdkCreate(pushSdkClient)
            }
            pushSdk.onNewFirebaseToken(token)
        }
    }
}
