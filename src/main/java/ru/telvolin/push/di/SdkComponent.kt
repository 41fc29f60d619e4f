/*
 * Declares the root Dagger graph for the SDK. Ten modules supply its bindings, and the builder
 * takes the one runtime input, a Context. The inject methods fill the @Inject members of already
 * constructed services, receivers, workers, activities, a fragment and PushSdkImpl. Three builder
 * methods open child graphs that reuse these bindings and add a ViewModelStoreOwner. Dagger
 * generates DaggerSdkComponent from this interface, and SdkInjector builds it and holds the
 * instance.
 */
package ru.telvolin.push.di

import android.content.Context

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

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
import ru.telvolin.push.nspk.presentation.NspkChooserFragment
import ru.telvolin.push.player.SdkPlayerActivity
import ru.telvolin.push.presentation.payment.PaymentActivity
import ru.telvolin.push.presentation.relay.RelayActivity
import ru.telvolin.push.sdk.PushSdkImpl
import ru.telvolin.push.unc.di.UncSubComponent
import ru.telvolin.push.unc.presentation.UncActivity

/**
 * Публичный интерфейс для компонента Dagger
 */
@Component(
    modules = [
        SdkApiModule::class,
        SdkNetworkModule::class,
        SdkNotificationModule::class,
        SdkClientModule::class,
        SdkTokensModule::class,
        SdkSettingsModule::class,
        SdkAnalyticsModule::class,
        SdkPresenterModule::class,
        SdkMpsModule::class,
        SdkUncModule::class
    ]
)
@Singleton
internal interface SdkComponent {
    /**
     * Билдер [SdkComponent]
     */
    @Component.Builder
    interface Builder {

        fun withContext(@BindsInstance context: Context): Builder

        fun build(): SdkComponent
    }

    fun inject(notificationPublishService: NotificationPublishService)

    fun inject(receiver: NotificationReceiver)

    fun inject(notificationSettingsWorker: NotificationSettingsWorker)

    fun inject(pushCallbackWorker: PushCallbackWorker)

    fun inject(tokensWorker: TokensWorker)

    fun inject(powerConnectedReceiver: PowerConnectedReceiver)

    fun inject(screenOnReceiver: ScreenOnReceiver)

    fun inject(wifiReceiver: WifiReceiver)

    fun inject(oneTimeAckMessagesWorker: OneTimeAckMessagesWorker)

    fun inject(oneTimeInitializerWorker: OneTimeInitializerWorker)

    fun inject(oneTimeLoadMessagesWorker: OneTimeLoadMessagesWorker)

    fun inject(periodicMpsMessagesWorker: PeriodicMpsMessagesWorker)

    fun inject(mpsCoreService: MpsCoreService)

    fun inject(mpsMessaging: MpsMessaging)

    fun inject(fragment: NspkChooserFragment)

    fun inject(activity: SdkPlayerActivity)

    fun inject(activity: PaymentActivity)

    fun inject(activity: RelayActivity)

    fun inject(pushSdkImpl: PushSdkImpl)

    fun inject(activity: UncActivity)

    /**
     * Each call returns a new builder. The subcomponent it builds sees every binding of this graph
     * plus its own ViewModelStoreOwner, and SdkInjector keeps the result.
     */
    fun browserSubComponentBuilder(): BrowserSubComponent.Builder

    fun nspkSubComponentBuilder(): NspkSubComponent.Builder

    fun uncSubComponentBuilder(): UncSubComponent.Builder
}
