/*
 * Dagger module for the UNC subcomponent: it builds the UncApi from the push_sdk Retrofit, a
 * private preferences file with its PreferencesHelper, the repository over the API, and the
 * UncViewModel. Every binding is UncScope, so each instance is created once per subcomponent and
 * shared by all of its injection targets.
 */
package ru.telvolin.push.unc.di

import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import dagger.Module
import dagger.Provides

import javax.inject.Named

import retrofit2.Retrofit

import ru.telvolin.push.data.network.api.UncApi
import ru.telvolin.push.di.qualifiers.NamedEndPoint
import ru.telvolin.push.unc.UncClient
import ru.telvolin.push.unc.domain.repository.UncRepository
import ru.telvolin.push.unc.domain.repository.UncRepositoryImpl
import ru.telvolin.push.unc.presentation.UncViewModel
import ru.telvolin.push.unc.presentation.UncViewModelFactory
import ru.telvolin.push.unc.utils.UNC_PREFERENCES
import ru.telvolin.push.utils.PreferencesHelper
import ru.telvolin.push.utils.image.ImageLoader

@Module
internal class UncModule {

    @UncScope
    @Provides
    fun providesUncApi(
        @NamedEndPoint("push_sdk") retrofit: Retrofit,
    ): UncApi = retrofit.create(UncApi::class.java)

    @UncScope
    @Provides
    @Named("unc")
    fun providesSharedPreferences(
        context: Context
    ): SharedPreferences {
        // Using the application context keeps the preferences holder from retaining an Activity
        // context, and MODE_PRIVATE limits the file to this app.
        return context.applicationContext.getSharedPreferences(
            UNC_PREFERENCES, Context.MODE_PRIVATE
        )
    }

    /**
     * The unc qualifier keeps this helper distinct from any unqualified PreferencesHelper binding,
     * and the view model below asks for it by the same name.
     */
    @UncScope
    @Provides
    @Named("unc")
    fun providePreferencesHelper(
        @Named("unc") preferences: SharedPreferences
    ): PreferencesHelper {
        return PreferencesHelper(preferences)
    }

    @UncScope
    @Provides
    fun providesUncRepository(
        uncApi: UncApi,
    ): UncRepository = UncRepositoryImpl(uncApi)

    @UncScope
    @Provides
    fun providesViewModel(
        uncClient: UncClient,
        repository: UncRepository,
        viewModelStoreOwner: ViewModelStoreOwner,
        @Named("unc")
        preferencesHelper: PreferencesHelper,
        imageLoader: ImageLoader
    ): UncViewModel {
        // ViewModelProvider returns the instance already held by the owner's store when there is
        // one, so the factory and the dependencies passed to it are only used on the first
        // creation for that owner.
        return ViewModelProvider(
            viewModelStoreOwner,
            UncViewModelFactory(
                uncClient,
                repository,
                preferencesHelper,
                imageLoader
            )
        )[UncViewModel::class.java]
    }
}
