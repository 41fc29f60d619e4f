/*
 * Dagger subcomponent for the NSPK screen: the builder binds a ViewModelStoreOwner, build makes
 * the NspkScope graph from SdkNspkModule, and inject fills an NspkActivity's fields.
 */
package ru.telvolin.push.di

import androidx.lifecycle.ViewModelStoreOwner

import dagger.BindsInstance
import dagger.Subcomponent

import ru.telvolin.push.di.scopes.NspkScope
import ru.telvolin.push.nspk.presentation.NspkActivity

@Subcomponent(modules = [SdkNspkModule::class])
@NspkScope
internal interface NspkSubComponent {

    @Subcomponent.Builder
    interface Builder {

        fun withViewModelStoreOwner(@BindsInstance viewModelStoreOwner: ViewModelStoreOwner): Builder

        fun build(): NspkSubComponent
    }

    fun inject(activity: NspkActivity)
}
