package com.app.gogym

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.app.gogym.data.repository.auth.AuthTokenCache
import com.app.gogym.data.repository.auth.AuthTokenCacheImpl
import com.app.gogym.data.repository.metrica.StorageImpl
import com.app.gogym.data.service.MessagingService
import com.app.gogym.metrica.AppEventListenerImpl
import com.app.gogym.utils.Logging
import com.app.gogym.utils.SdkLogger
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.datatransport.runtime.dagger.Provides
import javax.inject.Singleton
import ru.telvolin.push.data.model.SsoIdToken
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.sdk.PushSdkLogger
import ru.telvolin.push.utils.PreferencesHelper

class RNPushSDKModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    lateinit var pushSdk: PushSdk
    lateinit var pushSdkClient: PushSdkClient
    private lateinit var authTokenCache: AuthTokenCache
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        Logging.d("Silent push init SDK ======>")
        // Defers SDK setup to the main thread; pushSdk and pushSdkClient are assigned only once
        // that posted call runs. The JS calls below are posted after it, so they find them set.
        mainHandler.post {
            initPushSdk()
        }
    }

    override fun getName(): String {
        return "RNPushSDKModule"
    }

    @ReactMethod
    fun updateIdToken(idToken: String?) {
        if (idToken == null) {
            return
        }
        mainHandler.post {
            try {
                Log.d("RN updateIdToken", "updateIdToken")
                // The client's provideIdToken reads the id token from this cache.
                authTokenCache.ssoIdToken = SsoIdToken.Fabric.create(idToken)
                // The app's analytics listener reads this flag from the same file for userAuth.
                StorageImpl(reactApplicationContext.getSharedPreferences("gogym.app.prefs", Context.MODE_PRIVATE)).isAuthorized = true
                // A NullPointerException from the SDK is logged and swallowed so the JS call does not
                // fail.
                pushSdk.onUserLogin(idToken)
            } catch (e: NullPointerException) {
                Log.d("RN updateIdToken error", "updateIdTokenError")
            }
        }

    }

    @ReactMethod
    fun updateAccessToken(accessToken: String) {
        Log.d("RN updateAccessToken", "updateAccessToken")
        // Stored statically so PushSdkClientImpl.provideAccessToken can read it.
        PushSdkClientImpl.accessToken = accessToken
    }

    @ReactMethod
    fun updateDeviceToken(fcmToken: String?) {
        if (fcmToken == null) {
            return
        }
        Log.d("RN updateDeviceToken", "updateDeviceToken")
        // Reuses the instance held by MessagingService, so the app and messaging service share one
        // SDK. The choice runs on the main thread, as MessagingService's own check and creation do.
        mainHandler.post {
            pushSdk = if (MessagingService.isPushSDKInitialized()) {
                MessagingService.pushSdk
            } else {
                pushSdkCreate(pushSdkClient).also {
                    MessagingService.pushSdk = it
                }
            }
            // The SDK receives the new token only after an instance is chosen above.
            pushSdk.onNewFirebaseToken(fcmToken)
        }
    }

    @Provides
    @Singleton
    fun pushSdkClient(context: Context, authTokenCache: AuthTokenCache, sdkLogger: PushSdkLogger): PushSdkClient {
        return PushSdkClientImpl(context, authTokenCache, sdkLogger)
    }

    @Provides
    @Singleton
    fun pushSdkCreate(client: PushSdkClient) = PushSdk.create(client).also { AppEventListenerImpl.register(it, client.context) }

    @Provides
    @Singleton
    fun initPushSdk() {
        Logging.d("Silent push initPushSdk ======>")
        // The token cache is backed by the private "gogym.app.prefs" preferences file.
        val sharedPreferences = reactApplicationContext.getSharedPreferences("gogym.app.prefs", Context.MODE_PRIVATE)
        authTokenCache = AuthTokenCacheImpl(PreferencesHelper(sharedPreferences))
        val sdkLogger = SdkLogger()
        pushSdkClient = pushSdkClient(reactApplicationContext, authTokenCache, sdkLogger)
        // Creates a new SDK only if MessagingService has none yet, and publishes it there.
        pushSdk = if (MessagingService.isPushSDKInitialized()) {
            MessagingService.pushSdk
        } else {
            pushSdkCreate(pushSdkClient).also {
                MessagingService.pushSdk = it
            }
        }
    }
}
