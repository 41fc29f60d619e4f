/*
 * Binds the notification layer for injection: a PushNotificationImpl built from the SDK client, a
 * presenter and an intent handler. The presenter is built from settings, interactors, the event
 * publisher, a command processor and the uid repository, with the repository and interactor
 * beneath them. The providers without @Singleton (pushNotification, commandProcessor,
 * notificationPresenter) run again on every injection. Each notification view therefore gets its
 * own presenter and command processor, while the interactor, repository, image loader and
 * WorkManager are shared singletons. The module also supplies the unqualified SharedPreferences
 * and the WorkManager used by the repositories.
 */
package ru.telvolin.push.di

import android.content.Context
import android.content.SharedPreferences

import androidx.work.WorkManager

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.telvolin.components.browser.BrowserLauncher
import ru.telvolin.components.browser.BrowserLauncherImpl
import ru.telvolin.push.R
import ru.telvolin.push.data.domain.CommandProcessor
import ru.telvolin.push.data.domain.CommandProcessorImpl
import ru.telvolin.push.data.domain.NotificationInteractor
import ru.telvolin.push.data.domain.NotificationInteractorImpl
import ru.telvolin.push.data.domain.TokensInteractor
import ru.telvolin.push.data.model.AppInfo
import ru.telvolin.push.data.network.api.CallbackApi
import ru.telvolin.push.metrica.PushSdkEventPublisher
import ru.telvolin.push.presentation.notification.handler.PushIntentHandler
import ru.telvolin.push.presentation.notification.handler.PushIntentHandlerImpl
import ru.telvolin.push.presentation.notification.presenter.NotificationContract
import ru.telvolin.push.presentation.notification.presenter.NotificationPresenterImpl
import ru.telvolin.push.presentation.notification.view.PushNotificationImpl
import ru.telvolin.push.repository.NotificationRepository
import ru.telvolin.push.repository.NotificationRepositoryImpl
import ru.telvolin.push.repository.settings.NotificationSettingsRepository
import ru.telvolin.push.repository.uid.UidRepository
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.utils.OneShotWorker
import ru.telvolin.push.utils.image.HttpImageLoader
import ru.telvolin.push.utils.image.ImageLoader
import ru.telvolin.push.utils.image.ResourceImageLoader

@Module
internal class SdkNotificationModule {

    @Provides
    fun pushNotification(
        pushSdkClient: PushSdkClient,
        presenter: NotificationContract.NotificationPresenter<NotificationContract.PushNotification>,
        pushIntentHandler: PushIntentHandler
    ): NotificationContract.PushNotification {
        // Unscoped, so each injection of PushNotification creates a new view and, through
        // notificationPresenter, a new presenter.
        return PushNotificationImpl(pushSdkClient, presenter, pushIntentHandler)
    }

    @Provides
    @Singleton
    fun imageLoader(context: Context): ImageLoader {
        return HttpImageLoader(context)
    }

    @Provides
    @Singleton
    fun notificationRepository(
        context: Context,
        api: CallbackApi,
        imageLoader: ImageLoader,
        oneShotWorker: OneShotWorker,
        appInfo: AppInfo,
        workManager: WorkManager
    ): NotificationRepository {
        // Loaders are passed in this order: the injected singleton loader first, then a
        // ResourceImageLoader created here just once because the repository itself is a singleton.
        return NotificationRepositoryImpl(
            api,
            listOf<ImageLoader>(imageLoader, ResourceImageLoader(context)),
            oneShotWorker,
            appInfo,
            workManager
        )
    }

    @Provides
    fun commandProcessor(
        pushSdkClient: PushSdkClient,
        tokensInteractor: TokensInteractor,
        notificationSettingsRepository: NotificationSettingsRepository
    ): CommandProcessor {
        // Unscoped, so every injection creates a new processor around whatever instances the graph
        // supplies for its three dependencies.
        return CommandProcessorImpl(pushSdkClient, tokensInteractor, notificationSettingsRepository)
    }

    @Provides
    @Singleton
    fun notificationInteractor(
        notificationRepository: NotificationRepository,
        uidRepository: UidRepository,
        appInfo: AppInfo
    ): NotificationInteractor {
        return NotificationInteractorImpl(notificationRepository, uidRepository, appInfo)
    }

    @Provides
    @Singleton
    fun browserLauncher(context: Context): BrowserLauncher {
        return BrowserLauncherImpl(context)
    }

    @Provides
    fun notificationPresenter(
        notificationSettingsRepository: NotificationSettingsRepository,
        interactor: NotificationInteractor,
        tokensInteractor: TokensInteractor,
        eventPublisher: PushSdkEventPublisher,
        commandProcessor: CommandProcessor,
        uidRepository: UidRepository
    ): NotificationContract.NotificationPresenter<NotificationContract.PushNotification> {
        return NotificationPresenterImpl(
            notificationSettingsRepository,
            interactor,
            tokensInteractor,
            eventPublisher,
            commandProcessor,
            uidRepository
        )
    }

    @Provides
    @Singleton
    fun pushIntentHandler(): PushIntentHandler {
        // The handler takes no dependencies, and the singleton scope makes every consumer share
        // one instance.
        return PushIntentHandlerImpl()
    }

    @Provides
    @Singleton
    fun provideSharedPreferences(context: Context): SharedPreferences {
        // The file name comes from a string resource. This unqualified binding is separate from
        // the @Named("nspk") preferences.
        val fileName = context.getString(R.string.file_sdk_preferences)
        // getSharedPreferences returns the same object for the same name within a process, and
        // MODE_PRIVATE keeps the file readable only by this app's uid.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    /**
     * Signle instance of workmanager
     */
    @Provides
    @Singleton
    fun providesWorkManager(context: Context): WorkManager {
        // getInstance throws IllegalStateException if WorkManager has not been initialized, either
        // by its default initializer or through a Configuration.Provider on the application.
        return WorkManager.getInstance(context)
    }
}
