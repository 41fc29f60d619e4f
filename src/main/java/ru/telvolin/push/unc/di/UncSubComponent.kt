/*
 * Dagger subcomponent that builds the UNC graph from UncModule once a ViewModelStoreOwner is bound
 * through the builder, then injects members into UncImpl, UncWebView and SkeletonToolbar, which
 * share the UncScope instances.
 */
package ru.telvolin.push.unc.di

import androidx.lifecycle.ViewModelStoreOwner

import dagger.BindsInstance
import dagger.Subcomponent

import ru.telvolin.push.unc.UncImpl
import ru.telvolin.push.unc.presentation.ui.main.UncWebView
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonToolbar

@Subcomponent(modules = [UncModule::class])
@UncScope
internal interface UncSubComponent {

    @Subcomponent.Builder
    interface Builder {

        fun withViewModelStoreOwner(@BindsInstance viewModelStoreOwner: ViewModelStoreOwner): Builder

        fun build(): UncSubComponent
    }

    fun inject(impl: UncImpl)
    fun inject(uncWebView: UncWebView)
    fun inject(uncToolbar: SkeletonToolbar)
}
