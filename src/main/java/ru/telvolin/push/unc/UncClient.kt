/*
 * Forwards each request straight to the wrapped PushSdkClient. context is read again on every
 * access, and the provide methods pass their callbacks through unchanged, so success and error
 * come from the client, not from this class.
 */
package ru.telvolin.push.unc

import android.content.Context
import ru.telvolin.push.data.model.AppTheme
import ru.telvolin.push.sdk.PushSdkClient

/**
 * What the feed takes from the host app's client: context, tokens, theme and roaming status.
 */
internal class UncClient(private val pushSdkClient: PushSdkClient) {

    val context: Context
        get() = pushSdkClient.context

    fun provideAccessToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) =
        pushSdkClient.provideAccessToken(onSuccess, onError)

    fun provideIdToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) =
        pushSdkClient.provideIdToken(onSuccess, onError)

    fun provideAppTheme(): AppTheme = pushSdkClient.provideAppTheme()

    fun provideRoamingStatus(onSuccess: (Boolean) -> Unit, onError: (String) -> Unit) =
        pushSdkClient.provideRoamingStatus(onSuccess, onError)
}
