/*
 * Holds one Provider for each of PushSdkImpl's six dependencies. In injectMembers it takes an
 * instance from each and writes it into the matching field. The constructor and create take the
 * providers in one fixed order: settings repository, push notification, event publisher, tokens
 * repository, uid repository, then Unc. Each static inject method writes one field, so a caller
 * holding a ready object can set a single dependency without a provider.
 */
package ru.telvolin.push.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.metrica.PushSdkEventPublisher;
import ru.telvolin.push.presentation.notification.presenter.NotificationContract;
import ru.telvolin.push.repository.settings.NotificationSettingsRepository;
import ru.telvolin.push.repository.token.TokensRepository;
import ru.telvolin.push.repository.uid.UidRepository;
import ru.telvolin.push.unc.Unc;

/**
 * Fills the six injected fields of PushSdkImpl; the setters write the lateinit fields directly.
 */
public final class PushSdkImpl_MembersInjector implements MembersInjector<PushSdkImpl> {
  /**
   * Read once per injectMembers call; whether the same repository comes back each time depends on
   * the binding behind the provider.
   */
  private final Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider;

  private final Provider<NotificationContract.PushNotification> pushNotificationProvider;

  private final Provider<PushSdkEventPublisher> pushSdkEventPublisherProvider;

  private final Provider<TokensRepository> tokensRepositoryProvider;

  private final Provider<UidRepository> uidRepositoryProvider;

  private final Provider<Unc> uncProvider;

  /**
   * Only stores the providers; none is asked for a value until injectMembers runs.
   */
  public PushSdkImpl_MembersInjector(
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<NotificationContract.PushNotification> pushNotificationProvider,
      Provider<PushSdkEventPublisher> pushSdkEventPublisherProvider,
      Provider<TokensRepository> tokensRepositoryProvider,
      Provider<UidRepository> uidRepositoryProvider, Provider<Unc> uncProvider) {
    this.notificationSettingsRepositoryProvider = notificationSettingsRepositoryProvider;
    this.pushNotificationProvider = pushNotificationProvider;
    this.pushSdkEventPublisherProvider = pushSdkEventPublisherProvider;
    this.tokensRepositoryProvider = tokensRepositoryProvider;
    this.uidRepositoryProvider = uidRepositoryProvider;
    this.uncProvider = uncProvider;
  }

  /**
   * Returns a new injector over the given providers, with the same argument order as the
   * constructor.
   */
  public static MembersInjector<PushSdkImpl> create(
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<NotificationContract.PushNotification> pushNotificationProvider,
      Provider<PushSdkEventPublisher> pushSdkEventPublisherProvider,
      Provider<TokensRepository> tokensRepositoryProvider,
      Provider<UidRepository> uidRepositoryProvider, Provider<Unc> uncProvider) {
    return new PushSdkImpl_MembersInjector(notificationSettingsRepositoryProvider, pushNotificationProvider, pushSdkEventPublisherProvider, tokensRepositoryProvider, uidRepositoryProvider, uncProvider);
  }

  @Override
  public void injectMembers(PushSdkImpl instance) {
    // Fields are filled in this order, with each get() just before its write. An exception from
    // one provider therefore leaves the later fields unassigned; for example, a failing
    // uidRepository provider leaves unc unset after the first four are written.
    injectNotificationSettingsRepository(instance, notificationSettingsRepositoryProvider.get());
    injectPushNotification(instance, pushNotificationProvider.get());
    injectPushSdkEventPublisher(instance, pushSdkEventPublisherProvider.get());
    injectTokensRepository(instance, tokensRepositoryProvider.get());
    injectUidRepository(instance, uidRepositoryProvider.get());
    injectUnc(instance, uncProvider.get());
  }

  public static void injectNotificationSettingsRepository(PushSdkImpl instance,
      NotificationSettingsRepository notificationSettingsRepository) {
    // Writes the field directly with no null check, replacing any earlier value.
    instance.notificationSettingsRepository = notificationSettingsRepository;
  }

  public static void injectPushNotification(PushSdkImpl instance,
      NotificationContract.PushNotification pushNotification) {
    instance.pushNotification = pushNotification;
  }

  public static void injectPushSdkEventPublisher(PushSdkImpl instance,
      PushSdkEventPublisher pushSdkEventPublisher) {
    instance.pushSdkEventPublisher = pushSdkEventPublisher;
  }

  public static void injectTokensRepository(PushSdkImpl instance,
      TokensRepository tokensRepository) {
    instance.tokensRepository = tokensRepository;
  }

  public static void injectUidRepository(PushSdkImpl instance, UidRepository uidRepository) {
    instance.uidRepository = uidRepository;
  }

  public static void injectUnc(PushSdkImpl instance, Unc unc) {
    instance.unc = unc;
  }
}
