/*
 * Supplies the network stack for injection: two OkHttp clients told apart by @Named string
 * qualifiers, one shared Gson converter, and two Retrofit instances keyed by @NamedEndPoint. Each
 * Retrofit combines a client, the converter and a base URL. Each Retrofit takes its client as a
 * dagger Lazy but calls get() at once, so the client is created together with the Retrofit. Every
 * provider is @Singleton, so each base URL is read once and stays fixed for the life of the
 * component.
 */
package ru.telvolin.push.di

import android.content.Context

import com.google.gson.GsonBuilder

import dagger.Lazy
import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.telvolin.push.R
import ru.telvolin.push.di.qualifiers.NamedEndPoint
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.unc.domain.repository.UncSettingsRepositoryImpl

@Module
class SdkNetworkModule {

    @Named(unsafe)
    @Provides
    @Singleton
    fun unsafeOkHttpClient(): OkHttpClient {
        return OkHttpFactory.unsafeClient
    }

    @Named(safe)
    @Provides
    @Singleton
    fun okHttpClient(): OkHttpClient {
        return OkHttpFactory.safeClient
    }

    @Provides
    @Singleton
    fun gsonConverterFactory(): GsonConverterFactory {
        return GsonConverterFactory.create(GsonBuilder().create())
    }

    @NamedEndPoint("Heroku")
    @Provides
    @Singleton
    fun herokuEndPoint(
        @Named(safe) okHttpClient: Lazy<OkHttpClient>,
        gsonConverterFactory: GsonConverterFactory,
        context: Context
    ): Retrofit {
        // Retrofit requires the base URL to end with "/", otherwise build() throws
        // IllegalArgumentException.
        return Retrofit.Builder()
            .baseUrl(context.getString(R.string.url_heroku))
            .addConverterFactory(gsonConverterFactory)
            .client(okHttpClient.get())
            .build()
    }

    @NamedEndPoint("push_sdk")
    @Provides
    @Singleton
    fun pushSdkEndPoint(
        @Named(current) okHttpClient: Lazy<OkHttpClient>,
        gsonConverterFactory: GsonConverterFactory,
        context: Context
    ): Retrofit {
        // The client qualifier is the `current` constant, which Dagger compares by string value
        // with the qualifiers on the two client bindings to pick one of them.
        return Retrofit.Builder()
            .baseUrl(readBaseUrl(context))
            .addConverterFactory(gsonConverterFactory)
            .client(okHttpClient.get())
            .build()
    }

    /**
     * Хост из настроек, если они включены, иначе хост по умолчанию (or the "push.baseUrl" system
     * property where it is set, e.g. to the stand-in backend on this machine).
     */
    private fun readBaseUrl(context: Context): String {
        // The flag is read only when this singleton Retrofit is first provided, so turning
        // settings on or off later does not change its URL.
        return if (PushSdk.isSettingsEnabled) {
            UncSettingsRepositoryImpl(context).readUmsHostName()
        } else {
            System.getProperty("push.baseUrl") ?: "https://push.example/"
        }
    }

    companion object {
        const val current = "unsafe"
        const val safe = "safe"
        const val unsafe = "unsafe"
    }
}
