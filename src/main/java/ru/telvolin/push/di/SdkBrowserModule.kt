/*
 * Dagger module that supplies the browser screen's BrowserViewModel within BrowserScope. The view
 * model is taken from the injected ViewModelStoreOwner through a lifecycle viewModelFactory. That
 * factory builds a new instance only when the owner's store has none yet.
 */
package ru.telvolin.push.di

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import dagger.Module
import dagger.Provides
import ru.telvolin.push.data.domain.NotificationInteractor
import ru.telvolin.push.di.scopes.BrowserScope
import ru.telvolin.push.metrica.PushSdkEventPublisher
import ru.telvolin.push.presentation.browser.BrowserViewModel
import ru.telvolin.push.sdk.PushSdkClient

@Module
internal class SdkBrowserModule() {
    private fun createViewModel(
        notificationInteractor: NotificationInteractor,
        eventPublisher: PushSdkEventPublisher,
        pushSdkClient: PushSdkClient
    ): BrowserViewModel {
        return BrowserViewModel(notificationInteractor, eventPublisher, pushSdkClient)
    }

    @Provides
    @BrowserScope
    fun providesViewModel(
        viewModelStoreOwner: ViewModelStoreOwner,
        notificationInteractor: NotificationInteractor,
        eventPublisher: PushSdkEventPublisher,
        pushSdkClient: PushSdkClient
    ): BrowserViewModel {
        // The initializer captures the injected dependencies, and it only runs when the store
        // lacks a BrowserViewModel.
        val initializer = viewModelFactory {
            initializer {
                createViewModel(notificationInteractor, eventPublisher, pushSdkClient)
            }
        }
        // If the owner already holds a BrowserViewModel, for example after a configuration change,
        // that instance is returned and the freshly injected dependencies go unused.
        return ViewModelProvider(viewModelStoreOwner, initializer)[BrowserViewModel::class.java]
    }
}
