/*
 * Binds SdkPresenterImpl as Contract.Presenter, so injecting the interface yields the
 * implementation with no scope added by this module.
 */
package ru.telvolin.push.di

import dagger.Binds
import dagger.Module

import ru.telvolin.push.presentation.ui.Contract
import ru.telvolin.push.presentation.ui.SdkPresenterImpl

@Module
internal interface SdkPresenterModule {

    @Binds
    fun presenter(impl: SdkPresenterImpl): Contract.Presenter
}
