/*
 * Supplies a PushSdkClient whose asynchronous providers answer only through onError with a fixed
 * message and never call onSuccess, while the plain values are fixed defaults: a bundled drawable
 * icon, colour 0, the system theme, and no logger, URL handlers or player intent. With logger left
 * null, PushSdk.err and PushSdk.log reach only Logging when this client is the stored one.
 */
package ru.telvolin.push.sdk

import android.content.Context
import android.content.Intent
import ru.telvolin.push.R
import ru.telvolin.push.data.model.AppTheme

/**
 * Заглушка клиента SDK: не выдаёт токенов и не имеет логгера.
 */
class PushSdkClientStub(override val context: Context) : PushSdkClient {

    /**
     * Each token request fails at once on the calling thread, so code waiting for a token gets the
     * error before this call returns.
     */
    override fun provideAccessToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        onError("Stub SDK client has no access token.")
    }

    override fun provideIdToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        onError("Stub SDK client has no idToken.")
    }

    override fun refreshFcmToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        onError("Stub SDK client can't update firebase token.")
    }

    override val appName: String = STUB_APP_NAME

    override val iconId: Int = R.drawable.ic_icon_default

    /**
     * Zero is ARGB with zero alpha, a fully transparent colour.
     */
    override val iconColor: Int = 0

    override fun provideVideoPlayerIntent(): Intent? = null

    override fun provideAppTheme(): AppTheme = AppTheme.System

    override val logger: PushSdkLogger? = null

    override fun provideRoamingStatus(
        onSuccess: (Boolean) -> Unit,
        onError: (String) -> Unit
    ) {
        onError("Stub SDK client does not know the roaming status.")
    }

    override val handlers: List<PushUrlHandler>? = null

    companion object {
        private const val STUB_APP_NAME = "pushsdk_client_stub"
    }
}
