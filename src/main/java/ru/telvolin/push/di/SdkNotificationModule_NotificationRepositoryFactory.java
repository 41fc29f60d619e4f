/*
 * Produces a NotificationRepository by passing an Android Context, a CallbackApi, an ImageLoader,
 * a OneShotWorker, an AppInfo and a WorkManager to SdkNotificationModule.notificationRepository.
 * Nothing is resolved at construction. Each get() call asks all six providers for their current
 * values, then calls the module, turning a null result into a NullPointerException.
 */
package ru.telvolin.push.di;

import android.content.Context;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.data.model.AppInfo;
import ru.telvolin.push.data.network.api.CallbackApi;
import ru.telvolin.push.repository.NotificationRepository;
import ru.telvolin.push.utils.OneShotWorker;
import ru.telvolin.push.utils.image.ImageLoader;

public final class SdkNotificationModule_NotificationRepositoryFactory implements Factory<NotificationRepository> {
  private final SdkNotificationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<CallbackApi> apiProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<OneShotWorker> oneShotWorkerProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<WorkManager> workManagerProvider;

  public SdkNotificationModule_NotificationRepositoryFactory(SdkNotificationModule module,
      Provider<Context> contextProvider, Provider<CallbackApi> apiProvider,
      Provider<ImageLoader> imageLoaderProvider, Provider<OneShotWorker> oneShotWorkerProvider,
      Provider<AppInfo> appInfoProvider, Provider<WorkManager> workManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.oneShotWorkerProvider = oneShotWorkerProvider;
    this.appInfoProvider = appInfoProvider;
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public NotificationRepository get() {
    // Argument order must mirror the module method's parameter list: context, api, image loader,
    // one-shot worker, app info, work manager. Every call repeats all six lookups before the
    // module runs.
    return notificationRepository(module, contextProvider.get(), apiProvider.get(), imageLoaderProvider.get(), oneShotWorkerProvider.get(), appInfoProvider.get(), workManagerProvider.get());
  }

  public static SdkNotificationModule_NotificationRepositoryFactory create(
      SdkNotificationModule module, Provider<Context> contextProvider,
      Provider<CallbackApi> apiProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<OneShotWorker> oneShotWorkerProvider, Provider<AppInfo> appInfoProvider,
      Provider<WorkManager> workManagerProvider) {
    // Static counterpart of the constructor with identical parameter order; nothing is validated
    // here.
    return new SdkNotificationModule_NotificationRepositoryFactory(module, contextProvider, apiProvider, imageLoaderProvider, oneShotWorkerProvider, appInfoProvider, workManagerProvider);
  }

  public static NotificationRepository notificationRepository(SdkNotificationModule instance,
      Context context, CallbackApi api, ImageLoader imageLoader, OneShotWorker oneShotWorker,
      AppInfo appInfo, WorkManager workManager) {
    // The non-null check stops a null NotificationRepository here; that type is an input of the
    // NotificationInteractor factory.
    return Preconditions.checkNotNullFromProvides(instance.notificationRepository(context, api, imageLoader, oneShotWorker, appInfo, workManager));
  }
}
