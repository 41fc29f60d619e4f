/*
 * Supplies the push SDK with what it asks of the host app: tokens, theme, name, icon and logger.
 * The access token is read from the companion field that RNPushSDKModule writes, the id token from
 * AuthTokenCache, and the FCM token from Firebase on each request. Results go back through
 * onSuccess or onError callbacks.
 */
package com.app.gogym

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import com.app.gogym.data.repository.auth.AuthTokenCache
import com.google.firebase.messaging.FirebaseMessaging
import ru.telvolin.push.data.model.AppTheme
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.sdk.PushSdkLogger
import ru.telvolin.push.sdk.PushUrlHandler

class PushSdkClientImpl(
    override val context: Context,
    private val authTokenCache: AuthTokenCache,
    private val sdkLogger: PushSdkLogger?
) : PushSdkClient {

    override fun provideAccessToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        Log.d("push SDK client =====> provideAccessToken", "provideAccessToken")
        // The field starts empty, so calls made before updateAccessToken get onError.
        if (accessToken.isNotEmpty()) {
            onSuccess(accessToken)
        } else {
            onError("No valid access token")
        }
    }

    override fun provideAppTheme(): AppTheme {
        return AppTheme.Light
    }

    override fun provideIdToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        Log.d("push SDK client =====> provideIdToken", "provideIdToken")
        // Only the base64Encoded form of the cached SSO token is passed on.
        val token = authTokenCache.ssoIdToken?.base64Encoded
        if (token != null) {
            onSuccess(token)
        } else {
            onError("No valid id token")
        }
    }

    override fun provideRoamingStatus(onSuccess: (Boolean) -> Unit, onError: (String) -> Unit) {
        onError("GOGYM имплементация отсутствует")
    }

    override fun provideVideoPlayerIntent(): Intent? {
        return null
    }

    override fun refreshFcmToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        // Callbacks fire later, when the Firebase task completes; a failure without a message
        // passes an empty string.
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token ->
                onSuccess(token)
            }
            .addOnFailureListener { exception ->
                onError(exception.message.orEmpty())
            }
    }

    override val appName: String
        get() = "gogym.app"

    override val handlers: List<PushUrlHandler>?
        get() = null

    /**
     * Looked up from the context once, on first read.
     */
    override val iconColor: Int? by lazy {
        ContextCompat.getColor(context, R.color.gogym_icon)
    }

    override val iconId: Int?
        get() = R.mipmap.ic_launcher

    override val logger: PushSdkLogger?
        get() = sdkLogger

    companion object {
        /**
         * Shared by every instance and kept only in memory.
         */
        var accessToken: String = ""
    }
}
