/*
 * Dagger module supplying the SDK client and its optional logger as singletons. The logger binding
 * reads from the client binding, so whichever client the component resolves first, real or stub,
 * is the one whose logger every consumer gets.
 */
package ru.telvolin.push.di

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.sdk.PushSdkClientStub
import ru.telvolin.push.sdk.PushSdkLogger

@Module
internal class SdkClientModule {

    /**
     * The client handed to PushSdk.create; a component built without one (another process)
     * gets the token-less stub.
     */
    @Provides
    @Singleton
    fun pushSdkClient(context: Context): PushSdkClient = PushSdk.client ?: PushSdkClientStub(context)

    /**
     * Null when the client has no logger.
     */
    @Provides
    @Singleton
    fun sdkLogger(pushSdkClient: PushSdkClient): PushSdkLogger? = pushSdkClient.logger
}
