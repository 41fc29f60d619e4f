/*
 * Shared test helpers that start the SDK as the host app does, build push data and the intents a
 * notification tap produces, register other apps for link schemes, and pump the main looper while
 * background work finishes. The state is global. Only startSdk clears events, and accessToken is a
 * static on the client class, so a test that changes it relies on the next startSdk to set it
 * back.
 */
package ru.telvolin.push.presentation.notification.handler

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.core.os.bundleOf
import androidx.work.testing.WorkManagerTestInitHelper
import com.app.gogym.PushSdkClientImpl
import com.app.gogym.data.repository.auth.AuthTokenCacheImpl
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telvolin.push.data.domain.ParsedPush
import ru.telvolin.push.data.model.MessageType
import ru.telvolin.push.metrica.PushSdkEvent
import ru.telvolin.push.metrica.PushSdkEventListener
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.utils.PreferencesHelper
import ru.telvolin.push.utils.extensions.putPushType
import ru.telvolin.push.utils.extensions.resolvePushType

/** Tests' helper: the push SDK set up as the app sets it up, the pushes it gets and the intents of their taps. */
object SdkTaps {
    val app get() = RuntimeEnvironment.getApplication()

    /** Names of the analytics events that the SDK has published. */
    val events = mutableListOf<String>()

    /**
     * Built on the app's own shared-preferences file, so the token cache reads the same store the
     * app uses.
     */
    fun appClient(): PushSdkClient = PushSdkClientImpl(
        app, AuthTokenCacheImpl(PreferencesHelper(app.getSharedPreferences("gogym.app.prefs", 0))), null
    )

    fun startSdk(client: PushSdkClient = appClient(), newWork: Boolean = true): PushSdk {
        // This creates a fresh test WorkManager. Passing false keeps the one already set up, which
        // tests do when they start the SDK a second time.
        if (newWork) WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // Granted before the SDK is created, so it finds notifications permitted and does not
        // start its permission screen.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        PushSdkClientImpl.accessToken = "at-1"
        events.clear()
        return PushSdk.create(client).apply {
            setAnalyticsEventListener(object : PushSdkEventListener {
                override fun onPushSdkEvent(event: PushSdkEvent) {
                    events += event.name
                }
            })
        }
    }

    /** A push's data as the messaging service hands it to the SDK. */
    fun message(vararg data: Pair<String, String>): Intent =
        Intent().putExtras(bundleOf("inform-id" to "inform-1", "title" to "Title", "text" to "Text", *data))

    /** The push typed as PushSdkImpl.definePushHandler types it, as the notification's presenter gets it. */
    fun push(vararg data: Pair<String, String>): ParsedPush {
        val intent = message(*data).putExtra(MessageType.KEY, MessageType.Push).putExtra("KEY_CLIENT_APP", "gogym.app")
        // The resolved type is written back into the intent before parsing, so the ParsedPush
        // carries it.
        intent.putPushType(intent.extras!!.resolvePushType(app))
        return ParsedPush.createFrom(intent.extras!!)
    }

    /** The intent behind a tap on the push's notification. */
    fun tap(vararg data: Pair<String, String>): Intent =
        PushIntentHandlerImpl().createOnNotificationTapIntent(app, push(*data))

    /** Another app on the device that views links of [scheme]. */
    fun installApp(packageName: String, scheme: String): ComponentName = ComponentName(packageName, "$packageName.Main").also {
        // A VIEW filter with the default category makes implicit view intents for the scheme
        // resolve to the activity named packageName.Main.
        shadowOf(app.packageManager).addActivityIfNotPresent(it)
        shadowOf(app.packageManager).addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    /** A tapped main-frame GET of [url], as a web view hands it to its client. */
    fun pageRequest(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** Lets the SDK's background work and the main looper run until [done] (or about 15 s). */
    fun waitUntil(done: () -> Boolean) {
        repeat(750) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }
}
