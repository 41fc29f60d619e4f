/*
 * Dagger module binding EventPublisher as the PushSdkEventPublisher, scoped so the whole component
 * shares one instance.
 */
package ru.telvolin.push.di

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

import ru.telvolin.push.metrica.EventPublisher
import ru.telvolin.push.metrica.PushSdkEventPublisher

@Module
internal interface SdkAnalyticsModule {

    @Binds
    @Singleton
    fun providesEventPublisher(impl: EventPublisher): PushSdkEventPublisher
}
