/*
 * Builds the SDK's object graph and fills the fields of workers, receivers, activities, services
 * and fragments on request. A caller gets a Builder, supplies a Context and calls build(), which
 * creates every module once and hands them to SdkComponentImpl. SdkComponentImpl wires Provider
 * fields in a fixed order inside initialize() and then serves inject(...) calls. Most Provider
 * fields are memoized, so one component yields one instance of each, while helper methods such as
 * pushNotification() build fresh objects per call. Three child builders (Unc, Browser, Nspk) each
 * take a ViewModelStoreOwner and create a child graph that reads the parent's Provider fields
 * directly, so they may only be built from an already initialized SdkComponentImpl.
 */
package ru.telvolin.push.di;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.work.WorkManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.telvolin.push.NotificationPublishService;
import ru.telvolin.push.NotificationPublishService_MembersInjector;
import ru.telvolin.push.NotificationReceiver;
import ru.telvolin.push.NotificationReceiver_MembersInjector;
import ru.telvolin.push.data.domain.CommandProcessor;
import ru.telvolin.push.data.domain.NotificationInteractor;
import ru.telvolin.push.data.domain.TokensInteractor;
import ru.telvolin.push.data.domain.TokensInteractorImpl;
import ru.telvolin.push.data.domain.TokensInteractorImpl_Factory;
import ru.telvolin.push.data.domain.workers.NotificationSettingsWorker;
import ru.telvolin.push.data.domain.workers.NotificationSettingsWorker_MembersInjector;
import ru.telvolin.push.data.domain.workers.PushCallbackWorker;
import ru.telvolin.push.data.domain.workers.PushCallbackWorker_MembersInjector;
import ru.telvolin.push.data.domain.workers.TokensWorker;
import ru.telvolin.push.data.domain.workers.TokensWorker_MembersInjector;
import ru.telvolin.push.data.model.AppInfo;
import ru.telvolin.push.data.network.api.CallbackApi;
import ru.telvolin.push.data.network.api.NotificationSettingsApi;
import ru.telvolin.push.data.network.api.NspkApi;
import ru.telvolin.push.data.network.api.TokensBundleApi;
import ru.telvolin.push.data.network.api.UidApi;
import ru.telvolin.push.data.network.api.UncApi;
import ru.telvolin.push.metrica.EventPublisher_Factory;
import ru.telvolin.push.metrica.PushSdkEventPublisher;
import ru.telvolin.push.mps.data.network.api.MpsApi;
import ru.telvolin.push.mps.domain.interactors.receivers.PowerConnectedReceiver;
import ru.telvolin.push.mps.domain.interactors.receivers.PowerConnectedReceiver_MembersInjector;
import ru.telvolin.push.mps.domain.interactors.receivers.ScreenOnReceiver;
import ru.telvolin.push.mps.domain.interactors.receivers.ScreenOnReceiver_MembersInjector;
import ru.telvolin.push.mps.domain.interactors.receivers.WifiReceiver;
import ru.telvolin.push.mps.domain.interactors.receivers.WifiReceiver_MembersInjector;
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeAckMessagesWorker;
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeAckMessagesWorker_MembersInjector;
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeInitializerWorker;
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeInitializerWorker_MembersInjector;
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeLoadMessagesWorker;
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeLoadMessagesWorker_MembersInjector;
import ru.telvolin.push.mps.domain.interactors.workers.PeriodicMpsMessagesWorker;
import ru.telvolin.push.mps.domain.interactors.workers.PeriodicMpsMessagesWorker_MembersInjector;
import ru.telvolin.push.mps.domain.repository.MpsRepository;
import ru.telvolin.push.mps.service.core.MpsCoreService;
import ru.telvolin.push.mps.service.core.MpsInitializer;
import ru.telvolin.push.mps.service.core.MpsMessaging;
import ru.telvolin.push.mps.service.core.MpsMessaging_MembersInjector;
import ru.telvolin.push.nspk.domain.NspkRepository;
import ru.telvolin.push.nspk.presentation.NspkActivity;
import ru.telvolin.push.nspk.presentation.NspkActivity_MembersInjector;
import ru.telvolin.push.nspk.presentation.NspkChooserFragment;
import ru.telvolin.push.nspk.presentation.NspkChooserFragment_MembersInjector;
import ru.telvolin.push.nspk.presentation.NspkViewModel;
import ru.telvolin.push.player.SdkPlayerActivity;
import ru.telvolin.push.player.SdkPlayerActivity_MembersInjector;
import ru.telvolin.push.presentation.browser.BrowserViewModel;
import ru.telvolin.push.presentation.browser.SdkWebActivity;
import ru.telvolin.push.presentation.browser.SdkWebActivity_MembersInjector;
import ru.telvolin.push.presentation.notification.handler.PushIntentHandler;
import ru.telvolin.push.presentation.notification.presenter.NotificationContract;
import ru.telvolin.push.presentation.payment.PaymentActivity;
import ru.telvolin.push.presentation.relay.RelayActivity;
import ru.telvolin.push.presentation.relay.RelayActivity_MembersInjector;
import ru.telvolin.push.presentation.ui.SdkPresenterImpl;
import ru.telvolin.push.repository.NotificationRepository;
import ru.telvolin.push.repository.settings.NotificationSettingsRepository;
import ru.telvolin.push.repository.token.TokensRepository;
import ru.telvolin.push.repository.token.TokensRepositoryImpl;
import ru.telvolin.push.repository.token.TokensRepositoryImpl_Factory;
import ru.telvolin.push.repository.uid.UidRepository;
import ru.telvolin.push.sdk.PushSdkClient;
import ru.telvolin.push.sdk.PushSdkImpl;
import ru.telvolin.push.sdk.PushSdkImpl_MembersInjector;
import ru.telvolin.push.sdk.PushSdkLogger;
import ru.telvolin.push.unc.Unc;
import ru.telvolin.push.unc.UncClient;
import ru.telvolin.push.unc.UncImpl;
import ru.telvolin.push.unc.UncImpl_MembersInjector;
import ru.telvolin.push.unc.di.UncModule;
import ru.telvolin.push.unc.di.UncModule_ProvidePreferencesHelperFactory;
import ru.telvolin.push.unc.di.UncModule_ProvidesSharedPreferencesFactory;
import ru.telvolin.push.unc.di.UncModule_ProvidesUncApiFactory;
import ru.telvolin.push.unc.di.UncModule_ProvidesUncRepositoryFactory;
import ru.telvolin.push.unc.di.UncModule_ProvidesViewModelFactory;
import ru.telvolin.push.unc.di.UncSubComponent;
import ru.telvolin.push.unc.domain.repository.UncRepository;
import ru.telvolin.push.unc.presentation.UncActivity;
import ru.telvolin.push.unc.presentation.UncActivity_MembersInjector;
import ru.telvolin.push.unc.presentation.UncViewModel;
import ru.telvolin.push.unc.presentation.ui.main.UncWebView;
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonToolbar;
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonToolbar_MembersInjector;
import ru.telvolin.push.utils.OneShotWorker;
import ru.telvolin.push.utils.OneShotWorker_Factory;
import ru.telvolin.push.utils.PreferencesHelper;
import ru.telvolin.push.utils.PreferencesHelper_Factory;
import ru.telvolin.push.utils.image.ImageLoader;

/**
 * Holder for the Builder, the root implementation and the child graphs; its private constructor
 * means it is only reached through the static builder() method.
 */
public final class DaggerSdkComponent {
    private DaggerSdkComponent() {
    }

    /**
     * Each call returns a new Builder, and each Builder's build() produces an independent graph
     * with its own modules and its own single instances, so two built components never share a
     * Retrofit, WorkManager wrapper or repository.
     */
    public static SdkComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Collects the one required input, a Context, before the graph can be created; the private
     * constructor forces callers through DaggerSdkComponent.builder().
     */
    public static final class Builder implements SdkComponent.Builder {
        /**
         * Stays null until withContext is called; build() relies on that null to detect a missing
         * Context.
         */
        private Context withContext;

        @Override
        public Builder withContext(Context context) {
            // Preconditions.checkNotNull throws NullPointerException on a null Context, so an
            // invalid value fails here rather than later inside some provider's get().
            this.withContext = Preconditions.checkNotNull(context);
            return this;
        }

        private Builder() {
        }

        @Override
        public SdkComponent build() {
            // If withContext was never called this throws IllegalStateException naming Context, so
            // no half-built component is ever returned.
            Preconditions.checkBuilderRequirement(this.withContext, Context.class);
            // Every module is created with a no-argument constructor here, so modules never carry
            // caller state; the Context is the only external input and it reaches providers
            // through InstanceFactory in initialize().
            return new SdkComponentImpl(new SdkApiModule(), new SdkNetworkModule(), new SdkNotificationModule(), new SdkClientModule(), new SdkSettingsModule(), new SdkMpsModule(), new SdkUncModule(), this.withContext);
        }
    }

    /**
     * Builder for the Unc child graph; it keeps the parent implementation so the child can read
     * the parent's Provider fields such as the shared Retrofit endpoint and image loader.
     */
    public static final class UncSubComponentBuilder implements UncSubComponent.Builder {
        private final DaggerSdkComponent.SdkComponentImpl sdkComponentImpl;
        private ViewModelStoreOwner withViewModelStoreOwner;

        private UncSubComponentBuilder(DaggerSdkComponent.SdkComponentImpl sdkComponentImpl) {
            this.sdkComponentImpl = sdkComponentImpl;
        }

        @Override
        public DaggerSdkComponent.UncSubComponentBuilder withViewModelStoreOwner(ViewModelStoreOwner viewModelStoreOwner) {
            this.withViewModelStoreOwner = Preconditions.checkNotNull(viewModelStoreOwner);
            return this;
        }

        @Override
        public UncSubComponent build() {
            // Throws IllegalStateException if no ViewModelStoreOwner was given; calling build()
            // twice with the same owner yields two separate child graphs that both use that owner.
            Preconditions.checkBuilderRequirement(this.withViewModelStoreOwner, ViewModelStoreOwner.class);
            return new DaggerSdkComponent.UncSubComponentImpl(this.sdkComponentImpl, new UncModule(), this.withViewModelStoreOwner);
        }
    }

    /**
     * Builder for the browser child graph; like the Unc builder it needs only a
     * ViewModelStoreOwner and reuses the parent's providers.
     */
    public static final class BrowserSubComponentBuilder implements BrowserSubComponent.Builder {
        private final DaggerSdkComponent.SdkComponentImpl sdkComponentImpl;
        private ViewModelStoreOwner withViewModelStoreOwner;

        private BrowserSubComponentBuilder(DaggerSdkComponent.SdkComponentImpl sdkComponentImpl) {
            this.sdkComponentImpl = sdkComponentImpl;
        }

        @Override
        public DaggerSdkComponent.BrowserSubComponentBuilder withViewModelStoreOwner(ViewModelStoreOwner viewModelStoreOwner) {
            this.withViewModelStoreOwner = Preconditions.checkNotNull(viewModelStoreOwner);
            return this;
        }

        @Override
        public BrowserSubComponent build() {
            Preconditions.checkBuilderRequirement(this.withViewModelStoreOwner, ViewModelStoreOwner.class);
            // A fresh SdkBrowserModule per build means each browser child graph holds its own
            // memoized BrowserViewModel provider.
            return new DaggerSdkComponent.BrowserSubComponentImpl(this.sdkComponentImpl, new SdkBrowserModule(), this.withViewModelStoreOwner);
        }
    }

    /**
     * Builder for the Nspk child graph; it holds the parent so the child can reuse the parent's
     * Retrofit endpoint, Context and client providers.
     */
    public static final class NspkSubComponentBuilder implements NspkSubComponent.Builder {
        private final DaggerSdkComponent.SdkComponentImpl sdkComponentImpl;
        private ViewModelStoreOwner withViewModelStoreOwner;

        private NspkSubComponentBuilder(DaggerSdkComponent.SdkComponentImpl sdkComponentImpl) {
            this.sdkComponentImpl = sdkComponentImpl;
        }

        @Override
        public DaggerSdkComponent.NspkSubComponentBuilder withViewModelStoreOwner(ViewModelStoreOwner viewModelStoreOwner) {
            this.withViewModelStoreOwner = Preconditions.checkNotNull(viewModelStoreOwner);
            return this;
        }

        @Override
        public NspkSubComponent build() {
            Preconditions.checkBuilderRequirement(this.withViewModelStoreOwner, ViewModelStoreOwner.class);
            // Each build creates a new SdkNspkModule and therefore a new set of memoized Nspk
            // providers, including its own SharedPreferences provider separate from the parent's.
            return new DaggerSdkComponent.NspkSubComponentImpl(this.sdkComponentImpl, new SdkNspkModule(), this.withViewModelStoreOwner);
        }
    }

    /**
     * Root graph: holds every Provider field, fills them once in initialize(), and implements each
     * inject overload by delegating to a private injectX method that sets the target's fields
     * through its MembersInjector.
     */
    public static final class SdkComponentImpl implements SdkComponent {
        /**
         * Kept as a field, unlike most modules, because commandProcessor(), pushNotification() and
         * notificationPresenterOfPushNotification() call module factory methods on every
         * invocation after initialize() returns.
         */
        private final SdkNotificationModule sdkNotificationModule;

        /**
         * Shared by the root graph and by the Browser and Nspk child graphs, which pass this same
         * provider into their view model factories, so all of them see one NotificationInteractor
         * per root component.
         */
        private Provider<NotificationInteractor> notificationInteractorProvider;

        private Provider<PushSdkClient> pushSdkClientProvider;

        private Provider<TokensInteractor> tokensInteractorProvider;

        private Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider;

        private Provider<PushSdkEventPublisher> providesEventPublisherProvider;

        private Provider<PushIntentHandler> pushIntentHandlerProvider;

        /**
         * Single Retrofit instance; every API provider in this class and in the Unc and Nspk child
         * graphs is built from it, so they all share one OkHttpClient and converter.
         */
        private Provider<Retrofit> pushSdkEndPointProvider;

        private Provider<PushSdkLogger> sdkLoggerProvider;

        private Provider<LifecycleOwner> providesProcessLifecycleOwnerProvider;

        private Provider<NotificationManagerCompat> notificationManagerProvider;

        /**
         * Wraps the Context given to the Builder; passed to many factories and read directly by
         * the child graphs.
         */
        private Provider<Context> withContextProvider;
        /**
         * Kept as a field because mpsInitializer() calls its factory method on every request
         * rather than through a memoized provider.
         */
        private final SdkMpsModule sdkMpsModule;
        private Provider<MpsApi> providesMpsApiProvider;
        private Provider<Unc> providesUncProvider;
        private Provider<MpsRepository> providesMpsRepositoryProvider;
        private Provider<ImageLoader> imageLoaderProvider;

        private Provider<String> providesAppNameProvider;
        /**
         * SharedPreferences from the notification module; it backs both preferencesHelperProvider
         * and preferencesHelper(), so every PreferencesHelper reads and writes the same store.
         */
        private Provider<SharedPreferences> provideSharedPreferencesProvider;
        private Provider<AppInfo> providesAppInfoProvider;
        private Provider<NotificationRepository> notificationRepositoryProvider;
        /**
         * Raw Context kept besides withContextProvider because mpsInitializer() passes the
         * instance itself, not a Provider, to its factory method.
         */
        private final Context withContext;
        /**
         * SharedPreferences from the MPS module, a separate provider from
         * provideSharedPreferencesProvider; it feeds the UID repository and the MPS repository.
         */
        private Provider<SharedPreferences> providesSharedPreferencesProvider;
        private Provider<NotificationSettingsApi> providesNotificationSettingsApiProvider;
        /**
         * Not memoized, so each get() builds a new OneShotWorker over the same memoized
         * WorkManager.
         */
        private Provider<OneShotWorker> oneShotWorkerProvider;
        /**
         * Not memoized: every consumer receiving it through a provider gets its own
         * PreferencesHelper, all wrapping the one SharedPreferences from
         * provideSharedPreferencesProvider.
         */
        private Provider<PreferencesHelper> preferencesHelperProvider;
        private Provider<AccountManager> providesAccountManagerProvider;
        private Provider<UidRepository> provideUidRepositoryProvider;
        private Provider<TokensBundleApi> providesTokensBundleApiProvider;
        private Provider<OkHttpClient> unsafeOkHttpClientProvider;
        private Provider<UidApi> providesUidApiProvider;
        private Provider<GsonConverterFactory> gsonConverterFactoryProvider;
        private Provider<UncClient> providesUncClientProvider;
        private Provider<CallbackApi> providesCallbackApiProvider;
        private Provider<WorkManager> providesWorkManagerProvider;

        /**
         * Self reference handed to the child builders so each child can reach this graph's
         * providers.
         */
        private final DaggerSdkComponent.SdkComponentImpl sdkComponentImpl = this;
        /**
         * Unmemoized factory for the concrete class; only the memoized tokensRepositoryProvider
         * wrapping it should be handed to consumers, otherwise each get() would build a separate
         * repository.
         */
        private Provider<TokensRepositoryImpl> tokensRepositoryImplProvider;
        /**
         * Memoized view of tokensRepositoryImplProvider typed as the interface; PushSdkImpl, the
         * settings repository and tokensInteractorImplProvider all receive this one, so they share
         * a single TokensRepository.
         */
        private Provider<TokensRepository> tokensRepositoryProvider;
        /**
         * Unmemoized factory; tokensInteractorProvider wraps it so the interactor is created once
         * per root component.
         */
        private Provider<TokensInteractorImpl> tokensInteractorImplProvider;

        @Override
        public void inject(PushCallbackWorker worker) {
            injectPushCallbackWorker(worker);
        }

        @Override
        public void inject(MpsCoreService mpsCoreService) {
        }

        @Override
        public void inject(NspkChooserFragment nspkChooserFragment) {
            injectNspkChooserFragment(nspkChooserFragment);
        }

        @Override
        public void inject(PushSdkImpl pushSdk) {
            injectPushSdkImpl(pushSdk);
        }

        @Override
        public void inject(UncActivity uncActivity) {
            injectUncActivity(uncActivity);
        }

        @Override
        public void inject(NotificationReceiver receiver) {
            injectNotificationReceiver(receiver);
        }

        @Override
        public void inject(NotificationPublishService service) {
            injectNotificationPublishService(service);
        }

        @Override
        public void inject(NotificationSettingsWorker notificationSettingsWorker) {
            injectNotificationSettingsWorker(notificationSettingsWorker);
        }

        @Override
        public void inject(SdkPlayerActivity sdkPlayerActivity) {
            injectSdkPlayerActivity(sdkPlayerActivity);
        }

        @Override
        public void inject(PowerConnectedReceiver powerConnectedReceiver) {
            injectPowerConnectedReceiver(powerConnectedReceiver);
        }

        @Override
        public void inject(TokensWorker tokensWorker) {
            injectTokensWorker(tokensWorker);
        }

        @Override
        public void inject(ScreenOnReceiver screenOnReceiver) {
            injectScreenOnReceiver(screenOnReceiver);
        }

        @Override
        public void inject(PaymentActivity paymentActivity) {
        }

        @Override
        public void inject(WifiReceiver wifiReceiver) {
            injectWifiReceiver(wifiReceiver);
        }

        @Override
        public void inject(OneTimeAckMessagesWorker oneTimeAckMessagesWorker) {
            injectOneTimeAckMessagesWorker(oneTimeAckMessagesWorker);
        }

        @Override
        public NspkSubComponent.Builder nspkSubComponentBuilder() {
            return new NspkSubComponentBuilder(sdkComponentImpl);
        }

        @Override
        public UncSubComponent.Builder uncSubComponentBuilder() {
            return new UncSubComponentBuilder(sdkComponentImpl);
        }

        @Override
        public BrowserSubComponent.Builder browserSubComponentBuilder() {
            return new BrowserSubComponentBuilder(sdkComponentImpl);
        }

        @Override
        public void inject(RelayActivity relayActivity) {
            injectRelayActivity(relayActivity);
        }

        @Override
        public void inject(OneTimeLoadMessagesWorker oneTimeLoadMessagesWorker) {
            injectOneTimeLoadMessagesWorker(oneTimeLoadMessagesWorker);
        }

        @Override
        public void inject(OneTimeInitializerWorker oneTimeInitializerWorker) {
            injectOneTimeInitializerWorker(oneTimeInitializerWorker);
        }

        @Override
        public void inject(PeriodicMpsMessagesWorker periodicMpsMessagesWorker) {
            injectPeriodicMpsMessagesWorker(periodicMpsMessagesWorker);
        }

        @Override
        public void inject(MpsMessaging mpsMessaging) {
            injectMpsMessaging(mpsMessaging);
        }

        /**
         * Fields needed after construction are assigned first, then initialize() fills every
         * Provider; no instance is created yet because the memoized providers build lazily on
         * their first get().
         */
        private SdkComponentImpl(SdkApiModule sdkApiModule, SdkNetworkModule sdkNetworkModule, SdkNotificationModule sdkNotificationModule, SdkClientModule sdkClientModule, SdkSettingsModule sdkSettingsModule, SdkMpsModule sdkMpsModule, SdkUncModule sdkUncModule, Context context) {
            this.sdkNotificationModule = sdkNotificationModule;
            this.sdkMpsModule = sdkMpsModule;
            this.withContext = context;
            // The modules are passed through rather than stored because after this call only the
            // notification and MPS modules are still used, and both are kept in fields above.
            initialize(sdkApiModule, sdkNetworkModule, sdkNotificationModule, sdkClientModule, sdkSettingsModule, sdkMpsModule, sdkUncModule, context);
        }

        /**
         * Built fresh on every call from the client, tokens interactor and notification settings
         * repository, which are themselves single instances; only
         * notificationPresenterOfPushNotification() uses it, so each presenter gets its own
         * CommandProcessor.
         */
        private CommandProcessor commandProcessor() {
            return SdkNotificationModule_CommandProcessorFactory.commandProcessor(this.sdkNotificationModule, this.pushSdkClientProvider.get(), this.tokensInteractorProvider.get(), this.notificationSettingsRepositoryProvider.get());
        }

        /**
         * Each assignment captures the current value of earlier Provider fields, so order matters:
         * a provider must be assigned before any line that passes it, otherwise the factory would
         * hold null and fail on its first get(). The raw (Provider) casts turn a provider of a
         * concrete class into one of its interface, which is why unchecked warnings are
         * suppressed.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final SdkApiModule sdkApiModule, final SdkNetworkModule sdkNetworkModule, final SdkNotificationModule sdkNotificationModule, SdkClientModule sdkClientModule, final SdkSettingsModule sdkSettingsModule, final SdkMpsModule sdkMpsModule, final SdkUncModule sdkUncModule, final Context context) {
            // Must come first because almost every later factory takes this Context provider.
            this.withContextProvider = InstanceFactory.create(context);
            // The client is created early since the Unc client, app name, app info, logger and
            // several child graph factories depend on it.
            this.pushSdkClientProvider = DoubleCheck.provider(SdkClientModule_PushSdkClientFactory.create(sdkClientModule, this.withContextProvider));
            this.providesUncClientProvider = DoubleCheck.provider(SdkUncModule_ProvidesUncClientFactory.create(sdkUncModule, pushSdkClientProvider));
            this.providesUncProvider = DoubleCheck.provider(SdkUncModule_ProvidesUncFactory.create(sdkUncModule, providesUncClientProvider));
            this.providesAppNameProvider = DoubleCheck.provider(SdkMpsModule_ProvidesAppNameFactory.create(sdkMpsModule, pushSdkClientProvider));
            this.providesSharedPreferencesProvider = DoubleCheck.provider(SdkMpsModule_ProvidesSharedPreferencesFactory.create(sdkMpsModule, withContextProvider));
            // The HTTP client and Gson converter are set up before the Retrofit provider on the
            // following line captures both of them.
            this.unsafeOkHttpClientProvider = DoubleCheck.provider(SdkNetworkModule_UnsafeOkHttpClientFactory.create(sdkNetworkModule));
            this.gsonConverterFactoryProvider = DoubleCheck.provider(SdkNetworkModule_GsonConverterFactoryFactory.create(sdkNetworkModule));
            // The endpoint needs the HTTP client, converter and Context; every API provider after
            // this line depends on it, so moving it lower would hand those factories a null.
            this.pushSdkEndPointProvider = DoubleCheck.provider(SdkNetworkModule_PushSdkEndPointFactory.create(sdkNetworkModule, unsafeOkHttpClientProvider, gsonConverterFactoryProvider, withContextProvider));
            this.providesUidApiProvider = DoubleCheck.provider(SdkApiModule_ProvidesUidApiFactory.create(sdkApiModule, pushSdkEndPointProvider));
            this.provideSharedPreferencesProvider = DoubleCheck.provider(SdkNotificationModule_ProvideSharedPreferencesFactory.create(sdkNotificationModule, withContextProvider));
            this.providesAppInfoProvider = DoubleCheck.provider(SdkApiModule_ProvidesAppInfoFactory.create(sdkApiModule, withContextProvider, pushSdkClientProvider));
            this.providesNotificationSettingsApiProvider = DoubleCheck.provider(SdkApiModule_ProvidesNotificationSettingsApiFactory.create(sdkApiModule, pushSdkEndPointProvider));
            this.preferencesHelperProvider = PreferencesHelper_Factory.create(provideSharedPreferencesProvider);
            this.providesWorkManagerProvider = DoubleCheck.provider(SdkNotificationModule_ProvidesWorkManagerFactory.create(sdkNotificationModule, withContextProvider));
            this.providesTokensBundleApiProvider = DoubleCheck.provider(SdkApiModule_ProvidesTokensBundleApiFactory.create(sdkApiModule, pushSdkEndPointProvider));
            // Depends on the WorkManager provider assigned two lines earlier; a new OneShotWorker
            // results from each get().
            this.oneShotWorkerProvider = OneShotWorker_Factory.create(providesWorkManagerProvider);
            this.providesAccountManagerProvider = DoubleCheck.provider(SdkMpsModule_ProvidesAccountManagerFactory.create(sdkMpsModule, withContextProvider));
            // Combines the MPS SharedPreferences, app name, Context, UID API and AccountManager;
            // it is required by the tokens repository, settings repository, notification
            // interactor and MPS repository, so it must precede all of them.
            this.provideUidRepositoryProvider = DoubleCheck.provider(SdkMpsModule_ProvideUidRepositoryFactory.create(sdkMpsModule, providesAppNameProvider, providesSharedPreferencesProvider, withContextProvider, providesUidApiProvider, providesAccountManagerProvider));
            // The tokens repository pulls in the preferences helper, bundle API, worker helper,
            // app info, WorkManager and UID repository, all of which are assigned above.
            this.tokensRepositoryImplProvider = TokensRepositoryImpl_Factory.create(preferencesHelperProvider, providesTokensBundleApiProvider, oneShotWorkerProvider, providesAppInfoProvider, providesWorkManagerProvider, provideUidRepositoryProvider);
            // Wrapping the factory in DoubleCheck makes the first get() build the repository and
            // every later get() return that same object, using double-checked locking when threads
            // race on the first call.
            this.tokensRepositoryProvider = DoubleCheck.provider((Provider) tokensRepositoryImplProvider);
            this.notificationManagerProvider = DoubleCheck.provider(SdkSettingsModule_NotificationManagerFactory.create(sdkSettingsModule, withContextProvider));
            this.notificationSettingsRepositoryProvider = DoubleCheck.provider(SdkSettingsModule_NotificationSettingsRepositoryFactory.create(sdkSettingsModule, notificationManagerProvider, tokensRepositoryProvider, providesNotificationSettingsApiProvider, oneShotWorkerProvider, providesAppInfoProvider, preferencesHelperProvider, providesWorkManagerProvider, provideUidRepositoryProvider));
            this.providesCallbackApiProvider = DoubleCheck.provider(SdkApiModule_ProvidesCallbackApiFactory.create(sdkApiModule, pushSdkEndPointProvider));
            this.imageLoaderProvider = DoubleCheck.provider(SdkNotificationModule_ImageLoaderFactory.create(sdkNotificationModule, withContextProvider));
            // The notification repository needs the callback API and image loader built on the two
            // lines before it.
            this.notificationRepositoryProvider = DoubleCheck.provider(SdkNotificationModule_NotificationRepositoryFactory.create(sdkNotificationModule, withContextProvider, providesCallbackApiProvider, imageLoaderProvider, oneShotWorkerProvider, providesAppInfoProvider, providesWorkManagerProvider));
            // The interactor combines the notification repository, UID repository and app info;
            // the Browser and Nspk child graphs also reuse this provider.
            this.notificationInteractorProvider = DoubleCheck.provider(SdkNotificationModule_NotificationInteractorFactory.create(sdkNotificationModule, notificationRepositoryProvider, provideUidRepositoryProvider, providesAppInfoProvider));
            this.tokensInteractorImplProvider = TokensInteractorImpl_Factory.create(tokensRepositoryProvider);
            // Same pattern as the tokens repository: the unmemoized factory is wrapped once so
            // every consumer shares one TokensInteractor.
            this.tokensInteractorProvider = DoubleCheck.provider((Provider) tokensInteractorImplProvider);
            // The event publisher factory takes no inputs and is memoized, so the receiver,
            // presenters and child view models all publish through one instance.
            this.providesEventPublisherProvider = DoubleCheck.provider((Provider) EventPublisher_Factory.create());
            this.pushIntentHandlerProvider = DoubleCheck.provider(SdkNotificationModule_PushIntentHandlerFactory.create(sdkNotificationModule));
            this.providesMpsApiProvider = DoubleCheck.provider(SdkMpsModule_ProvidesMpsApiFactory.create(sdkMpsModule, pushSdkEndPointProvider));
            // The MPS repository reuses the UID repository, WorkManager and the MPS
            // SharedPreferences; mpsInitializer() and the periodic worker both read this single
            // instance.
            this.providesMpsRepositoryProvider = DoubleCheck.provider(SdkMpsModule_ProvidesMpsRepositoryFactory.create(sdkMpsModule, provideUidRepositoryProvider, providesMpsApiProvider, providesWorkManagerProvider, providesSharedPreferencesProvider));
            this.sdkLoggerProvider = DoubleCheck.provider(SdkClientModule_SdkLoggerFactory.create(sdkClientModule, pushSdkClientProvider));
            // The process lifecycle owner is only consumed by the Unc child graph when it injects
            // UncImpl.
            this.providesProcessLifecycleOwnerProvider = DoubleCheck.provider(SdkUncModule_ProvidesProcessLifecycleOwnerFactory.create(sdkUncModule));
        }

        /**
         * Builds a new presenter per call from six inputs; five come from memoized providers, and
         * the CommandProcessor is new each time.
         */
        private NotificationContract.NotificationPresenter<NotificationContract.PushNotification> notificationPresenterOfPushNotification() {
            return SdkNotificationModule_NotificationPresenterFactory.notificationPresenter(sdkNotificationModule, notificationSettingsRepositoryProvider.get(), notificationInteractorProvider.get(), tokensInteractorProvider.get(), providesEventPublisherProvider.get(), commandProcessor(), provideUidRepositoryProvider.get());
        }

        private NotificationContract.PushNotification pushNotification() {
            // Each call yields a new PushNotification with its own presenter, so
            // NotificationPublishService and PushSdkImpl each receive separate objects that still
            // share the client and intent handler.
            return SdkNotificationModule_PushNotificationFactory.pushNotification(sdkNotificationModule, pushSdkClientProvider.get(), notificationPresenterOfPushNotification(), pushIntentHandlerProvider.get());
        }

        /**
         * Same result as preferencesHelperProvider.get(): a new PreferencesHelper over the shared
         * notification SharedPreferences, created per injection.
         */
        private PreferencesHelper preferencesHelper() {
            return new PreferencesHelper(provideSharedPreferencesProvider.get());
        }

        /**
         * Passes the raw Context and the single MPS repository; a new MpsInitializer is built for
         * each injected worker or MpsMessaging object.
         */
        private MpsInitializer mpsInitializer() {
            return SdkMpsModule_ProvidesMpsInitializerFactory.providesMpsInitializer(sdkMpsModule, withContext, providesMpsRepositoryProvider.get());
        }

        /**
         * Constructed directly with the shared interactor, event publisher and client;
         * SdkPlayerActivity and RelayActivity each receive their own presenter per injection.
         */
        private SdkPresenterImpl sdkPresenterImpl() {
            return new SdkPresenterImpl(notificationInteractorProvider.get(), providesEventPublisherProvider.get(), pushSdkClientProvider.get());
        }

        /**
         * Equivalent to oneShotWorkerProvider.get(); only NotificationReceiver uses this path.
         */
        private OneShotWorker oneShotWorker() {
            return new OneShotWorker(providesWorkManagerProvider.get());
        }

        /**
         * The service receives a newly built PushNotification, including a new presenter and
         * CommandProcessor, on every inject call.
         */
        private NotificationPublishService injectNotificationPublishService(NotificationPublishService instance) {
            NotificationPublishService_MembersInjector.injectPushNotification(instance, pushNotification());
            return instance;
        }

        /**
         * The fragment gets the one ImageLoader this component holds, the same instance used by
         * SdkPlayerActivity and the Unc view model.
         */
        private NspkChooserFragment injectNspkChooserFragment(NspkChooserFragment instance) {
            NspkChooserFragment_MembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
            return instance;
        }

        /**
         * Injection order follows the member list; each call only sets a field, so the order has
         * no effect on the result.
         */
        private PushSdkImpl injectPushSdkImpl(PushSdkImpl instance) {
            PushSdkImpl_MembersInjector.injectUnc(instance, providesUncProvider.get());
            PushSdkImpl_MembersInjector.injectUidRepository(instance, provideUidRepositoryProvider.get());
            PushSdkImpl_MembersInjector.injectPushNotification(instance, pushNotification());
            PushSdkImpl_MembersInjector.injectPushSdkEventPublisher(instance, providesEventPublisherProvider.get());
            PushSdkImpl_MembersInjector.injectNotificationSettingsRepository(instance, notificationSettingsRepositoryProvider.get());
            PushSdkImpl_MembersInjector.injectTokensRepository(instance, tokensRepositoryProvider.get());
            return instance;
        }

        /**
         * The ack worker shares the single tokens interactor and the MPS API built on the common
         * Retrofit endpoint.
         */
        private OneTimeAckMessagesWorker injectOneTimeAckMessagesWorker(OneTimeAckMessagesWorker instance) {
            OneTimeAckMessagesWorker_MembersInjector.injectTokensInteractor(instance, tokensInteractorProvider.get());
            OneTimeAckMessagesWorker_MembersInjector.injectMpsApi(instance, providesMpsApiProvider.get());
            return instance;
        }

        /**
         * WifiReceiver, ScreenOnReceiver and PowerConnectedReceiver all receive the same memoized
         * WorkManager.
         */
        private WifiReceiver injectWifiReceiver(WifiReceiver instance) {
            WifiReceiver_MembersInjector.injectWorkManager(instance, providesWorkManagerProvider.get());
            return instance;
        }

        private ScreenOnReceiver injectScreenOnReceiver(ScreenOnReceiver instance) {
            ScreenOnReceiver_MembersInjector.injectWorkManager(instance, providesWorkManagerProvider.get());
            return instance;
        }

        /**
         * TokensWorker gets the shared UID repository and bundle API, and a PreferencesHelper
         * created just for this injection.
         */
        private TokensWorker injectTokensWorker(TokensWorker instance) {
            TokensWorker_MembersInjector.injectUidRepository(instance, provideUidRepositoryProvider.get());
            TokensWorker_MembersInjector.injectTokensBundleApi(instance, providesTokensBundleApiProvider.get());
            TokensWorker_MembersInjector.injectPreferencesHelper(instance, preferencesHelper());
            return instance;
        }

        /**
         * A new PreferencesHelper is created per injection, while the tokens interactor is shared.
         */
        private OneTimeLoadMessagesWorker injectOneTimeLoadMessagesWorker(OneTimeLoadMessagesWorker instance) {
            OneTimeLoadMessagesWorker_MembersInjector.injectPreferencesHelper(instance, preferencesHelper());
            OneTimeLoadMessagesWorker_MembersInjector.injectTokensInteractor(instance, tokensInteractorProvider.get());
            return instance;
        }

        private PushCallbackWorker injectPushCallbackWorker(PushCallbackWorker instance) {
            PushCallbackWorker_MembersInjector.injectApi(instance, providesCallbackApiProvider.get());
            return instance;
        }

        /**
         * The player activity receives a new SdkPresenterImpl each time it is injected, alongside
         * the shared intent handler and image loader.
         */
        private SdkPlayerActivity injectSdkPlayerActivity(SdkPlayerActivity instance) {
            SdkPlayerActivity_MembersInjector.injectPresenter(instance, sdkPresenterImpl());
            SdkPlayerActivity_MembersInjector.injectPushIntentHandler(instance, pushIntentHandlerProvider.get());
            SdkPlayerActivity_MembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
            return instance;
        }

        /**
         * Every worker instance gets its own MpsInitializer, though all of them wrap the same MPS
         * repository.
         */
        private OneTimeInitializerWorker injectOneTimeInitializerWorker(OneTimeInitializerWorker instance) {
            OneTimeInitializerWorker_MembersInjector.injectMpsInitializer(instance, mpsInitializer());
            return instance;
        }

        private PowerConnectedReceiver injectPowerConnectedReceiver(PowerConnectedReceiver instance) {
            PowerConnectedReceiver_MembersInjector.injectWorkManager(instance, providesWorkManagerProvider.get());
            return instance;
        }

        private MpsMessaging injectMpsMessaging(MpsMessaging instance) {
            MpsMessaging_MembersInjector.injectMpsInitializer(instance, mpsInitializer());
            MpsMessaging_MembersInjector.injectMpsRepository(instance, providesMpsRepositoryProvider.get());
            MpsMessaging_MembersInjector.injectUidRepository(instance, provideUidRepositoryProvider.get());
            MpsMessaging_MembersInjector.injectWorkManager(instance, providesWorkManagerProvider.get());
            return instance;
        }

        private RelayActivity injectRelayActivity(RelayActivity instance) {
            RelayActivity_MembersInjector.injectPresenter(instance, sdkPresenterImpl());
            return instance;
        }

        /**
         * The receiver's worker helper is a new OneShotWorker per injection; the event publisher
         * and interactor are shared.
         */
        private NotificationReceiver injectNotificationReceiver(NotificationReceiver instance) {
            NotificationReceiver_MembersInjector.injectEventPublisher(instance, providesEventPublisherProvider.get());
            NotificationReceiver_MembersInjector.injectNotificationInteractor(instance, notificationInteractorProvider.get());
            NotificationReceiver_MembersInjector.injectWorker(instance, oneShotWorker());
            return instance;
        }

        /**
         * UncActivity receives the memoized Unc, which in turn depends on the memoized Unc client
         * and push client.
         */
        private UncActivity injectUncActivity(UncActivity instance) {
            UncActivity_MembersInjector.injectUnc(instance, providesUncProvider.get());
            return instance;
        }

        /**
         * The settings worker pairs the shared settings API with a PreferencesHelper made for this
         * injection.
         */
        private NotificationSettingsWorker injectNotificationSettingsWorker(NotificationSettingsWorker instance) {
            NotificationSettingsWorker_MembersInjector.injectApi(instance, providesNotificationSettingsApiProvider.get());
            NotificationSettingsWorker_MembersInjector.injectPreferencesHelper(instance, preferencesHelper());
            return instance;
        }

        /**
         * The periodic worker gets the single MPS repository and the logger derived from the push
         * client.
         */
        private PeriodicMpsMessagesWorker injectPeriodicMpsMessagesWorker(PeriodicMpsMessagesWorker instance) {
            PeriodicMpsMessagesWorker_MembersInjector.injectMpsRepository(instance, providesMpsRepositoryProvider.get());
            PeriodicMpsMessagesWorker_MembersInjector.injectSetLogger(instance, sdkLoggerProvider.get());
            return instance;
        }

    }

    /**
     * Child graph for Unc screens: it owns providers for its API, repository, preferences and view
     * model, and borrows the Retrofit endpoint, Context, Unc client, image loader and lifecycle
     * owner from the parent.
     */
    public static final class UncSubComponentImpl implements UncSubComponent {
        private final DaggerSdkComponent.SdkComponentImpl sdkComponentImpl;

        private Provider<PreferencesHelper> providePreferencesHelperProvider;

        private Provider<UncRepository> providesUncRepositoryProvider;

        private Provider<SharedPreferences> providesSharedPreferencesProvider;

        private Provider<UncViewModel> providesViewModelProvider;

        private Provider<UncApi> providesUncApiProvider;
        private Provider<ViewModelStoreOwner> withViewModelStoreOwnerProvider;
        private final DaggerSdkComponent.UncSubComponentImpl uncSubComponentImpl = this;

        /**
         * The parent reference is stored before initialize() runs because initialize() reads the
         * parent's provider fields.
         */
        private UncSubComponentImpl(DaggerSdkComponent.SdkComponentImpl sdkComponentImpl, UncModule uncModule, ViewModelStoreOwner viewModelStoreOwner) {
            this.sdkComponentImpl = sdkComponentImpl;
            initialize(uncModule, viewModelStoreOwner);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final UncModule uncModule, final ViewModelStoreOwner viewModelStoreOwner) {
            // The Unc API is built on the parent's Retrofit endpoint, so it shares the parent's
            // HTTP client and converter.
            this.providesUncApiProvider = DoubleCheck.provider(UncModule_ProvidesUncApiFactory.create(uncModule, sdkComponentImpl.pushSdkEndPointProvider));
            this.providesUncRepositoryProvider = DoubleCheck.provider(UncModule_ProvidesUncRepositoryFactory.create(uncModule, providesUncApiProvider));
            this.withViewModelStoreOwnerProvider = InstanceFactory.create(viewModelStoreOwner);
            // This SharedPreferences provider belongs to the child and is separate from both
            // SharedPreferences providers in the parent.
            this.providesSharedPreferencesProvider = DoubleCheck.provider(UncModule_ProvidesSharedPreferencesFactory.create(uncModule, sdkComponentImpl.withContextProvider));
            // Unlike the parent's PreferencesHelper, this one is memoized, so one child graph
            // hands out a single helper.
            this.providePreferencesHelperProvider = DoubleCheck.provider(UncModule_ProvidePreferencesHelperFactory.create(uncModule, providesSharedPreferencesProvider));
            // The view model provider is memoized per child graph, so UncImpl and SkeletonToolbar
            // injected from the same child share one UncViewModel.
            this.providesViewModelProvider = DoubleCheck.provider(UncModule_ProvidesViewModelFactory.create(uncModule, sdkComponentImpl.providesUncClientProvider, providesUncRepositoryProvider, withViewModelStoreOwnerProvider, providePreferencesHelperProvider, sdkComponentImpl.imageLoaderProvider));
        }

        /**
         * The toolbar gets the child graph's single view model, the same object UncImpl receives
         * from this child.
         */
        private SkeletonToolbar injectSkeletonToolbar(SkeletonToolbar instance) {
            SkeletonToolbar_MembersInjector.injectViewModel(instance, providesViewModelProvider.get());
            return instance;
        }

        /**
         * UncImpl takes the lifecycle owner from the parent graph and the view model from this
         * child graph.
         */
        private UncImpl injectUncImpl(UncImpl instance) {
            UncImpl_MembersInjector.injectLifecycleOwner(instance, sdkComponentImpl.providesProcessLifecycleOwnerProvider.get());
            UncImpl_MembersInjector.injectViewModel(instance, providesViewModelProvider.get());
            return instance;
        }

        @Override
        public void inject(UncImpl uncImpl) {
            injectUncImpl(uncImpl);
        }

        @Override
        public void inject(SkeletonToolbar skeletonToolbar) {
            injectSkeletonToolbar(skeletonToolbar);
        }

        @Override
        public void inject(UncWebView uncWebView) {
        }
    }

    /**
     * Child graph for the web browser screen: it holds only the owner and a memoized view model
     * built from the parent's interactor, event publisher and client.
     */
    public static final class BrowserSubComponentImpl implements BrowserSubComponent {
        private final DaggerSdkComponent.SdkComponentImpl sdkComponentImpl;

        private Provider<BrowserViewModel> providesViewModelProvider;
        private Provider<ViewModelStoreOwner> withViewModelStoreOwnerProvider;
        private final DaggerSdkComponent.BrowserSubComponentImpl browserSubComponentImpl = this;

        /**
         * Stores the parent before initialize() because the view model factory reads parent
         * provider fields.
         */
        private BrowserSubComponentImpl(DaggerSdkComponent.SdkComponentImpl sdkComponentImpl, SdkBrowserModule sdkBrowserModule, ViewModelStoreOwner viewModelStoreOwner) {
            this.sdkComponentImpl = sdkComponentImpl;
            initialize(sdkBrowserModule, viewModelStoreOwner);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final SdkBrowserModule sdkBrowserModule, final ViewModelStoreOwner viewModelStoreOwner) {
            this.withViewModelStoreOwnerProvider = InstanceFactory.create(viewModelStoreOwner);
            // The owner provider must be assigned on the line above, since this factory captures
            // it by value.
            this.providesViewModelProvider = DoubleCheck.provider(SdkBrowserModule_ProvidesViewModelFactory.create(sdkBrowserModule, withViewModelStoreOwnerProvider, sdkComponentImpl.notificationInteractorProvider, sdkComponentImpl.providesEventPublisherProvider, sdkComponentImpl.pushSdkClientProvider));
        }

        /**
         * Each SdkWebActivity injected from the same child graph receives the same
         * BrowserViewModel.
         */
        private SdkWebActivity injectSdkWebActivity(SdkWebActivity instance) {
            SdkWebActivity_MembersInjector.injectViewModel(instance, providesViewModelProvider.get());
            return instance;
        }

        @Override
        public void inject(SdkWebActivity sdkWebActivity) {
            injectSdkWebActivity(sdkWebActivity);
        }
    }

    /**
     * Child graph for the Nspk screen: it builds its own API, SharedPreferences, repository and
     * view model, reusing the parent's Retrofit endpoint, Context, client, interactor and event
     * publisher.
     */
    public static final class NspkSubComponentImpl implements NspkSubComponent {
        private final DaggerSdkComponent.SdkComponentImpl sdkComponentImpl;

        private Provider<SharedPreferences> providesSharedPreferencesProvider;

        private Provider<NspkApi> providesNspkApiProvider;

        private Provider<NspkRepository> providesNspkRepositoryProvider;

        private Provider<NspkViewModel> providesViewModelProvider;
        private Provider<ViewModelStoreOwner> withViewModelStoreOwnerProvider;
        private final DaggerSdkComponent.NspkSubComponentImpl nspkSubComponentImpl = this;

        private NspkSubComponentImpl(DaggerSdkComponent.SdkComponentImpl sdkComponentImpl, SdkNspkModule sdkNspkModule, ViewModelStoreOwner viewModelStoreOwner) {
            this.sdkComponentImpl = sdkComponentImpl;
            initialize(sdkNspkModule, viewModelStoreOwner);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final SdkNspkModule sdkNspkModule, final ViewModelStoreOwner viewModelStoreOwner) {
            this.withViewModelStoreOwnerProvider = InstanceFactory.create(viewModelStoreOwner);
            // The Nspk API shares the parent's Retrofit endpoint and therefore its HTTP client.
            this.providesNspkApiProvider = DoubleCheck.provider(SdkNspkModule_ProvidesNspkApiFactory.create(sdkNspkModule, sdkComponentImpl.pushSdkEndPointProvider));
            // A separate SharedPreferences provider scoped to this child graph, distinct from the
            // parent's two.
            this.providesSharedPreferencesProvider = DoubleCheck.provider(SdkNspkModule_ProvidesSharedPreferencesFactory.create(sdkNspkModule, sdkComponentImpl.withContextProvider));
            // The repository combines the parent's client and Context with this child's API and
            // preferences.
            this.providesNspkRepositoryProvider = DoubleCheck.provider(SdkNspkModule_ProvidesNspkRepositoryFactory.create(sdkNspkModule, sdkComponentImpl.pushSdkClientProvider, providesNspkApiProvider, sdkComponentImpl.withContextProvider, providesSharedPreferencesProvider));
            // Memoized per child graph, so repeated injections from one NspkSubComponentImpl share
            // a single NspkViewModel.
            this.providesViewModelProvider = DoubleCheck.provider(SdkNspkModule_ProvidesViewModelFactory.create(sdkNspkModule, withViewModelStoreOwnerProvider, sdkComponentImpl.notificationInteractorProvider, providesNspkRepositoryProvider, sdkComponentImpl.providesEventPublisherProvider));
        }

        /**
         * Sets the activity's view model from the child graph's memoized provider.
         */
        private NspkActivity injectNspkActivity(NspkActivity instance) {
            NspkActivity_MembersInjector.injectViewModel(instance, providesViewModelProvider.get());
            return instance;
        }

        @Override
        public void inject(NspkActivity nspkActivity) {
            injectNspkActivity(nspkActivity);
        }
    }
}
