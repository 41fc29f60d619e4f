/*
 * Builds a CommandProcessor by passing a PushSdkClient, a TokensInteractor and a
 * NotificationSettingsRepository to SdkNotificationModule.commandProcessor. Each dependency is
 * read from its provider only when get() runs. The factory keeps no result, so each get() asks the
 * module again. Whether the three dependencies are shared across calls depends on their own
 * bindings. create() and the static commandProcessor helper let component code either hold this
 * factory or call the module directly with ready instances.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.data.domain.CommandProcessor;
import ru.telvolin.push.data.domain.TokensInteractor;
import ru.telvolin.push.repository.settings.NotificationSettingsRepository;
import ru.telvolin.push.sdk.PushSdkClient;

/**
 * Supplies a new CommandProcessor from SdkNotificationModule on every call (unscoped).
 */
public final class SdkNotificationModule_CommandProcessorFactory implements Factory<CommandProcessor> {
  private final SdkNotificationModule module;

  /**
   * Providers rather than instances, so no dependency is resolved until get() runs.
   */
  private final Provider<PushSdkClient> pushSdkClientProvider;

  private final Provider<TokensInteractor> tokensInteractorProvider;

  private final Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider;

  public SdkNotificationModule_CommandProcessorFactory(SdkNotificationModule module, Provider<PushSdkClient> pushSdkClientProvider, Provider<TokensInteractor> tokensInteractorProvider, Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider) {
    this.module = module;
    this.pushSdkClientProvider = pushSdkClientProvider;
    this.tokensInteractorProvider = tokensInteractorProvider;
    this.notificationSettingsRepositoryProvider = notificationSettingsRepositoryProvider;
  }

  @Override
  public CommandProcessor get() {
    // The providers are read left to right. If one throws, the later ones and the module method
    // are never reached.
    return commandProcessor(module, pushSdkClientProvider.get(), tokensInteractorProvider.get(), notificationSettingsRepositoryProvider.get());
  }

  public static SdkNotificationModule_CommandProcessorFactory create(SdkNotificationModule module, Provider<PushSdkClient> pushSdkClientProvider, Provider<TokensInteractor> tokensInteractorProvider, Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider) {
    return new SdkNotificationModule_CommandProcessorFactory(module, pushSdkClientProvider, tokensInteractorProvider, notificationSettingsRepositoryProvider);
  }

  public static CommandProcessor commandProcessor(SdkNotificationModule instance, PushSdkClient pushSdkClient, TokensInteractor tokensInteractor, NotificationSettingsRepository notificationSettingsRepository) {
    // A null from the module throws here, so callers of get() never receive null.
    return Preconditions.checkNotNullFromProvides(instance.commandProcessor(pushSdkClient, tokensInteractor, notificationSettingsRepository));
  }
}
