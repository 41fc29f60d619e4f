/*
 * Forwards push SDK analytics events to AppMetrica, adding the authorization flag, a hit ID and a
 * fixed product name. The three properties read and write straight through to Storage. That means
 * the FCM ID saved by FirebaseIdUseCaseImpl is the one onPushSdkEvent reads. register builds that
 * storage, starts the FCM ID refresh and installs the listener.
 */
package com.app.gogym.metrica

import android.content.Context
import android.os.Bundle
import com.app.gogym.data.repository.metrica.Storage
import com.app.gogym.data.repository.metrica.StorageImpl
import com.app.gogym.metrica.EventKey.KEY_HIT_ID
import com.app.gogym.metrica.EventKey.KEY_PRODUCT_NAME
import com.app.gogym.metrica.EventKey.KEY_USER_AUTH
import io.appmetrica.analytics.AppMetrica
import ru.telvolin.push.metrica.PushSdkEvent
import ru.telvolin.push.sdk.PushSdk

/**
 * Слушатель аналитических событий
 *
 * @property storage который хранит данные, связанные с сервисом push уведомлений
 */
class AppEventListenerImpl(
    private val storage: Storage
) : AppEventListener {

    companion object {
        /**
         * Written under KEY_USER_AUTH: 1 when the stored flag is true, 0 otherwise.
         */
        private const val USER_AUTHORIZED: Int = 1
        private const val USER_NOT_AUTHORIZED: Int = 0

        /** Registers the listener over the app's preferences with the SDK and refreshes its FCM ID. */
        fun register(pushSdk: PushSdk, context: Context) {
            val storage = StorageImpl(context.getSharedPreferences("gogym.app.prefs", Context.MODE_PRIVATE))
            // The refresh finishes asynchronously, so while no FCM ID is stored yet, events are
            // dropped by onPushSdkEvent.
            FirebaseIdUseCaseImpl(storage).updateInstanceId()
            pushSdk.setAnalyticsEventListener(AppEventListenerImpl(storage))
        }
    }

    override var userId: String?
        get() = storage.userId
        set(value) { storage.userId = value }

    override var isAuthorized: Boolean
        get() = storage.isAuthorized
        set(value) { storage.isAuthorized = value }

    override var fcmId: String?
        get() = storage.fcmId
        set(value) { storage.fcmId = value }

    override fun onPushSdkEvent(event: PushSdkEvent) {
        // Without an FCM ID no hit ID can be built, so the event is not reported at all.
        val fcmId = fcmId ?: return

        val userAuth = if (isAuthorized) USER_AUTHORIZED else USER_NOT_AUTHORIZED
        // Extra keys go on top of the event's own bundle, and a key already present there is
        // overwritten. For example, FCM ID abc and timestamp 1700 give the hit ID abc_1700.
        val params = event.toBundle().apply {
            putInt(KEY_USER_AUTH, userAuth)
            // FCM ID и время события
            putString(
                KEY_HIT_ID,
                "${fcmId}_${event.timeStamp}"
            )
            // Имя отчета Appmetrica
            putString(
                KEY_PRODUCT_NAME,
                "gogym.app"
            )
        }
        sendEvent(event, params)
    }

    /** Отправить аналитическое событие */
    private fun sendEvent(event: PushSdkEvent, params: Bundle) {
        // AppMetrica takes a map here, so each bundle key is paired with its value read through
        // the untyped, deprecated Bundle.get.
        AppMetrica.reportEvent(event.name, params.keySet().associateWith { @Suppress("DEPRECATION") params.get(it) })
    }
}
