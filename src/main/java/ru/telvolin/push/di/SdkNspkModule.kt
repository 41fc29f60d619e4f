/*
 * Provides the nspk feature graph under @NspkScope: an NspkApi built on the push_sdk Retrofit, an
 * nspk-only preferences file, a repository combining them with the SDK client, and an
 * NspkViewModel. Every provider is scoped, so each instance lives as long as the scoped component
 * that holds it. The view model is obtained through the injected ViewModelStoreOwner rather than
 * constructed directly.
 */
package ru.telvolin.push.di

import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder

import dagger.Module
import dagger.Provides

import javax.inject.Named

import retrofit2.Retrofit

import ru.telvolin.push.data.domain.NotificationInteractor
import ru.telvolin.push.data.network.api.NspkApi
import ru.telvolin.push.di.qualifiers.NamedEndPoint
import ru.telvolin.push.di.scopes.NspkScope
import ru.telvolin.push.metrica.PushSdkEventPublisher
import ru.telvolin.push.nspk.domain.NspkRepository
import ru.telvolin.push.nspk.domain.NspkRepositoryImpl
import ru.telvolin.push.nspk.presentation.NspkViewModel
import ru.telvolin.push.sdk.PushSdkClient

@Module
internal class SdkNspkModule {

    @Provides
    @NspkScope
    fun providesNspkApi(@NamedEndPoint("push_sdk") retrofit: Retrofit): NspkApi {
        // Reuses the push_sdk Retrofit, so requests go to the base URL that readBaseUrl chose when
        // that Retrofit was built.
        return retrofit.create(NspkApi::class.java)
    }

    @Provides
    @Named("nspk")
    @NspkScope
    fun providesSharedPreferences(context: Context): SharedPreferences {
        // Uses the application context and a fixed file name, kept apart from the unqualified
        // preferences bound in SdkNotificationModule.
        return context.applicationContext.getSharedPreferences("nspk.appid", Context.MODE_PRIVATE)
    }

    @Provides
    @NspkScope
    fun providesNspkRepository(pushSdkClient: PushSdkClient,
                               nspkApi: NspkApi,
                               context: Context,
                               @Named("nspk") sharedPreferences: SharedPreferences): NspkRepository {
        return NspkRepositoryImpl(pushSdkClient, nspkApi, context, sharedPreferences)
    }

    @Provides
    @NspkScope
    fun providesViewModel(
        viewModelStoreOwner: ViewModelStoreOwner,
        notificationInteractor: NotificationInteractor,
        nspkRepository: NspkRepository,
        eventPublisher: PushSdkEventPublisher
    ): NspkViewModel {
        val factory = InitializerViewModelFactoryBuilder().apply {
            addInitializer(NspkViewModel::class) {
                createViewModel(notificationInteractor, nspkRepository, eventPublisher)
            }
        }.build()
        // ViewModelProvider returns the instance already in the owner's store when one exists. The
        // initializer, with the dependencies it captures, therefore runs only the first time for a
        // given owner.
        return ViewModelProvider(viewModelStoreOwner, factory)[NspkViewModel::class.java]
    }

    private fun createViewModel(
        notificationInteractor: NotificationInteractor,
        nspkRepository: NspkRepository,
        eventPublisher: PushSdkEventPublisher
    ) = NspkViewModel(notificationInteractor, nspkRepository, eventPublisher)
}
