/*
 * Supplies the Dagger bindings for MPS messaging: an AccountManager, a private preferences file
 * and an app name qualified @Named("mps"), the Retrofit MpsApi, and the repositories built from
 * them. UidRepository and MpsRepository are singletons that receive the same preferences instance.
 * MpsRepository depends on UidRepository, so Dagger provides the uid repository first. Context
 * comes from the component builder, while UidApi, WorkManager, PushSdkClient and the push_sdk
 * Retrofit are bound elsewhere in the graph.
 */
package ru.telvolin.push.di

import android.accounts.AccountManager
import android.content.Context
import android.content.SharedPreferences

import androidx.work.WorkManager

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import retrofit2.Retrofit

import ru.telvolin.push.data.network.api.UidApi
import ru.telvolin.push.di.qualifiers.NamedEndPoint
import ru.telvolin.push.mps.data.network.api.MpsApi
import ru.telvolin.push.mps.domain.repository.MpsRepository
import ru.telvolin.push.mps.domain.repository.MpsRepositoryImpl
import ru.telvolin.push.mps.service.core.MpsInitializer
import ru.telvolin.push.mps.service.core.MpsInitializerImpl
import ru.telvolin.push.repository.uid.UidRepository
import ru.telvolin.push.repository.uid.UidRepositoryImpl
import ru.telvolin.push.sdk.PushSdkClient

/**
 * Модуль с [@Provides] методами для MPS
 */
@Module
internal class SdkMpsModule {
    @Singleton
    @Provides
    fun providesAccountManager(context: Context): AccountManager {
        return AccountManager.get(context)
    }

    @Singleton
    @Provides
    @Named("mps")
    fun providesSharedPreferences(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences("mps.messaging", Context.MODE_PRIVATE)
    }

    /**
     * pushSdkClient.appName is read when this binding is first requested and then cached for the
     * component's lifetime.
     */
    @Singleton
    @Provides
    @Named("mps")
    fun providesAppName(pushSdkClient: PushSdkClient): String = pushSdkClient.appName

    @Singleton
    @Provides
    fun providesMpsApi(@NamedEndPoint("push_sdk") retrofit: Retrofit): MpsApi {
        return retrofit.create(MpsApi::class.java)
    }

    /**
     * Unscoped, so every injection site gets a new MpsInitializerImpl. All of them wrap the same
     * singleton MpsRepository.
     */
    @Provides
    fun providesMpsInitializer(
        context: Context,
        mpsRepository: MpsRepository
    ): MpsInitializer {
        return MpsInitializerImpl(context.applicationContext, mpsRepository)
    }

    @Singleton
    @Provides
    fun providesMpsRepository(
        uidRepository: UidRepository,
        mpsApi: MpsApi,
        workManager: WorkManager,
        @Named("mps") sharedPreferences: SharedPreferences
    ): MpsRepository {
        return MpsRepositoryImpl(mpsApi, uidRepository, workManager, sharedPreferences)
    }

    /**
     * Built once per component from the mps app name and preferences, the host package name,
     * UidApi and the AccountManager above.
     */
    @Singleton
    @Provides
    fun provideUidRepository(
        @Named("mps") appName: String,
        @Named("mps") sharedPreferences: SharedPreferences,
        context: Context,
        uidApi: UidApi,
        accountManager: AccountManager,
    ): UidRepository {
        // With the application context bound in SdkInjector, this is the host application's
        // package name, read when the repository is created.
        val packageName = context.packageName
        return UidRepositoryImpl(appName, packageName, uidApi, sharedPreferences, accountManager)
    }
}
