/*
 * Provides a singleton UncClient built around the PushSdkClient, a singleton Unc made as UncImpl
 * over that client, and the process-wide LifecycleOwner. Because both UNC bindings are @Singleton,
 * UncImpl always receives the one UncClient of the component.
 */
package ru.telvolin.push.di

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.unc.UncClient
import ru.telvolin.push.unc.UncImpl

@Module
internal class SdkUncModule {

    @Provides
    @Singleton
    fun providesUncClient(pushSdkClient: PushSdkClient): UncClient = UncClient(pushSdkClient)

    @Provides
    @Singleton
    fun providesUnc(uncClient: UncClient): Unc = UncImpl(uncClient)

    /**
     * ProcessLifecycleOwner.get() returns the owner for the whole application process, not for any
     * single activity.
     */
    @Provides
    @Singleton
    fun providesProcessLifecycleOwner(): LifecycleOwner = ProcessLifecycleOwner.get()
}
