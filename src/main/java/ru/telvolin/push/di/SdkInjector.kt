/*
 * Holds the process-wide Dagger graph and routes every inject call either to the root component or
 * to one of three subcomponents. setupSdkComponent must run first: until then sdkComponent is null
 * and every inject call does nothing, leaving @Inject fields unset. The browser, NSPK and UNC
 * subcomponents are derived from the root, so their setup calls only take effect after it. Each
 * setup call replaces the previous subcomponent of its kind. isReady replays one Unit so late
 * collectors can wait for the root graph.
 */
package ru.telvolin.push.di

import android.content.Context

import androidx.lifecycle.ViewModelStoreOwner

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

import ru.telvolin.push.NotificationPublishService
import ru.telvolin.push.NotificationReceiver
import ru.telvolin.push.data.domain.workers.NotificationSettingsWorker
import ru.telvolin.push.data.domain.workers.PushCallbackWorker
import ru.telvolin.push.data.domain.workers.TokensWorker
import ru.telvolin.push.mps.domain.interactors.receivers.PowerConnectedReceiver
import ru.telvolin.push.mps.domain.interactors.receivers.ScreenOnReceiver
import ru.telvolin.push.mps.domain.interactors.receivers.WifiReceiver
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeAckMessagesWorker
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeInitializerWorker
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeLoadMessagesWorker
import ru.telvolin.push.mps.domain.interactors.workers.PeriodicMpsMessagesWorker
import ru.telvolin.push.mps.service.core.MpsCoreService
import ru.telvolin.push.mps.service.core.MpsMessaging
import ru.telvolin.push.nspk.presentation.NspkActivity
import ru.telvolin.push.nspk.presentation.NspkChooserFragment
import ru.telvolin.push.player.SdkPlayerActivity
import ru.telvolin.push.presentation.browser.SdkWebActivity
import ru.telvolin.push.presentation.payment.PaymentActivity
import ru.telvolin.push.presentation.relay.RelayActivity
import ru.telvolin.push.sdk.PushSdkImpl
import ru.telvolin.push.unc.UncImpl
import ru.telvolin.push.unc.di.UncSubComponent
import ru.telvolin.push.unc.presentation.UncActivity
import ru.telvolin.push.unc.presentation.ui.main.UncWebView
import ru.telvolin.push.unc.presentation.ui.skeleton.SkeletonToolbar

/**
 * Класс для инициализации DI
 */
internal object SdkInjector {

    /**
     * With replay = 1 and DROP_OLDEST, tryEmit never fails or suspends, and only the latest signal
     * is kept. A collector that starts after setup still receives Unit at once.
     */
    private val isReady = MutableSharedFlow<Unit>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Null until setupSdkComponent runs. The ?. in each inject below turns earlier calls into
     * no-ops.
     */
    private var sdkComponent: SdkComponent? = null
    /**
     * Each subcomponent is built from sdkComponent with one screen's ViewModelStoreOwner. The next
     * setup call of the same kind overwrites it, so the last caller's owner is the one used.
     */
    private var browserSubComponent: BrowserSubComponent? = null
    private var nspkSubComponent: NspkSubComponent? = null
    private var uncSubComponent: UncSubComponent? = null

    /**
     * Each inject returns Unit when the matching component existed and injection ran, and null
     * when that component was not built yet.
     */
    fun inject(notificationPublishService: NotificationPublishService) = sdkComponent?.inject(notificationPublishService)

    fun inject(receiver: NotificationReceiver) = sdkComponent?.inject(receiver)

    fun inject(notificationSettingsWorker: NotificationSettingsWorker) = sdkComponent?.inject(notificationSettingsWorker)

    fun inject(pushCallbackWorker: PushCallbackWorker) = sdkComponent?.inject(pushCallbackWorker)

    fun inject(tokensWorker: TokensWorker) = sdkComponent?.inject(tokensWorker)

    fun inject(powerConnectedReceiver: PowerConnectedReceiver) = sdkComponent?.inject(powerConnectedReceiver)

    fun inject(screenOnReceiver: ScreenOnReceiver) = sdkComponent?.inject(screenOnReceiver)

    fun inject(wifiReceiver: WifiReceiver) = sdkComponent?.inject(wifiReceiver)

    fun inject(oneTimeAckMessagesWorker: OneTimeAckMessagesWorker) = sdkComponent?.inject(oneTimeAckMessagesWorker)

    fun inject(oneTimeInitializerWorker: OneTimeInitializerWorker) = sdkComponent?.inject(oneTimeInitializerWorker)

    fun inject(oneTimeLoadMessagesWorker: OneTimeLoadMessagesWorker) = sdkComponent?.inject(oneTimeLoadMessagesWorker)

    fun inject(periodicMpsMessagesWorker: PeriodicMpsMessagesWorker) = sdkComponent?.inject(periodicMpsMessagesWorker)

    fun inject(mpsCoreService: MpsCoreService) = sdkComponent?.inject(mpsCoreService)

    fun inject(mpsMessaging: MpsMessaging) = sdkComponent?.inject(mpsMessaging)

    /**
     * NspkActivity is served by the NSPK subcomponent, so it needs setupNspkComponent first.
     * NspkChooserFragment, below, goes to the root component.
     */
    fun inject(activity: NspkActivity) = nspkSubComponent?.inject(activity)

    fun inject(fragment: NspkChooserFragment) = sdkComponent?.inject(fragment)

    fun inject(activity: SdkPlayerActivity) = sdkComponent?.inject(activity)

    /**
     * Needs setupBrowserComponent to have run. Otherwise the activity is left uninjected.
     */
    fun inject(activity: SdkWebActivity) = browserSubComponent?.inject(activity)

    fun inject(activity: PaymentActivity) = sdkComponent?.inject(activity)

    fun inject(activity: RelayActivity) = sdkComponent?.inject(activity)

    fun inject(pushSdkImpl: PushSdkImpl) = sdkComponent?.inject(pushSdkImpl)

    /**
     * UncImpl, UncWebView and SkeletonToolbar require setupUncComponent. UncActivity uses the root
     * component and can therefore be injected before the UNC subcomponent exists.
     */
    fun inject(uncImpl: UncImpl) = uncSubComponent?.inject(uncImpl)

    fun inject(activity: UncActivity) = sdkComponent?.inject(activity)

    fun inject(view: UncWebView) = uncSubComponent?.inject(view)

    fun inject(view: SkeletonToolbar) = uncSubComponent?.inject(view)

    /**
     * Returns the mutable flow itself, so callers can emit as well as collect. A collector
     * suspends until setupSdkComponent emits, and after that it resumes immediately from the
     * replay.
     */
    fun isReady(): MutableSharedFlow<Unit> {
        return isReady
    }

    fun setupSdkComponent(context: Context) {
        sdkComponent =
            DaggerSdkComponent.builder()
                .withContext(context.applicationContext)
                .build()
        // The emission follows the assignment, so a collector woken by it finds sdkComponent
        // already set.
        isReady.tryEmit(Unit)
    }

    /**
     * If sdkComponent is null, the whole ?. chain yields null and browserSubComponent is cleared,
     * discarding any earlier instance. The NSPK and UNC setups below behave the same way.
     */
    fun setupBrowserComponent(viewModelStoreOwner: ViewModelStoreOwner) {
        browserSubComponent = sdkComponent?.browserSubComponentBuilder()?.withViewModelStoreOwner(viewModelStoreOwner)?.build()
    }

    fun setupNspkComponent(viewModelStoreOwner: ViewModelStoreOwner) {
        nspkSubComponent = sdkComponent?.nspkSubComponentBuilder()?.withViewModelStoreOwner(viewModelStoreOwner)?.build()
    }

    fun setupUncComponent(viewModelStoreOwner: ViewModelStoreOwner) {
        uncSubComponent = sdkComponent?.uncSubComponentBuilder()?.withViewModelStoreOwner(viewModelStoreOwner)?.build()
    }
}
