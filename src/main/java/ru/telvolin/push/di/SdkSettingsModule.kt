/*
 * Provides the singleton notification settings repository and the NotificationManagerCompat it
 * reads, wiring in tokens, uid, API, worker, app info, preferences helper and WorkManager from the
 * graph.
 */
package ru.telvolin.push.di

import android.content.Context

import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.telvolin.push.data.model.AppInfo
import ru.telvolin.push.data.network.api.NotificationSettingsApi
import ru.telvolin.push.repository.settings.NotificationSettingsRepository
import ru.telvolin.push.repository.settings.NotificationSettingsRepositoryImpl
import ru.telvolin.push.repository.token.TokensRepository
import ru.telvolin.push.repository.uid.UidRepository
import ru.telvolin.push.utils.OneShotWorker
import ru.telvolin.push.utils.PreferencesHelper

@Module
internal class SdkSettingsModule {
    @Provides
    @Singleton
    fun notificationManager(context: Context): NotificationManagerCompat {
        // from() wraps the notification service of the given context, and as a singleton one
        // wrapper is shared by all consumers.
        return NotificationManagerCompat.from(context)
    }

    @Provides
    @Singleton
    fun notificationSettingsRepository(
        notificationManager: NotificationManagerCompat,
        tokensRepository: TokensRepository,
        api: NotificationSettingsApi,
        worker: OneShotWorker,
        appInfo: AppInfo,
        preferencesHelper: PreferencesHelper,
        workManager: WorkManager,
        uidRepository: UidRepository
    ): NotificationSettingsRepository {
        // Constructor arguments are positional and their order differs from the parameter list
        // above, with uidRepository third, so any reordering must follow the constructor.
        return NotificationSettingsRepositoryImpl(
            notificationManager,
            tokensRepository,
            uidRepository,
            api,
            worker,
            appInfo,
            preferencesHelper,
            workManager
        )
    }
}
