/*
 * Dagger subcomponent for the browser screen: its builder takes the ViewModelStoreOwner as a bound
 * instance, build creates the BrowserScope graph from SdkBrowserModule, and inject fills an
 * SdkWebActivity's fields from it.
 */
package ru.telvolin.push.di

import androidx.lifecycle.ViewModelStoreOwner

import dagger.BindsInstance
import dagger.Subcomponent

import ru.telvolin.push.di.scopes.BrowserScope
import ru.telvolin.push.presentation.browser.SdkWebActivity

@Subcomponent(modules = [SdkBrowserModule::class])
@BrowserScope
internal interface BrowserSubComponent {

    @Subcomponent.Builder
    interface Builder {

        fun withViewModelStoreOwner(@BindsInstance viewModelStoreOwner: ViewModelStoreOwner): Builder

        fun build(): BrowserSubComponent
    }

    fun inject(activity: SdkWebActivity)
}
