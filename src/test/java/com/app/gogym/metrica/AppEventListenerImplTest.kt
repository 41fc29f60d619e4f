/*
 * Checks that the app's analytics listener reports nothing before an FCM id is stored. Once an id
 * is stored, a delivered push must reach AppMetrica with attributes built from that id. The test
 * drives the real flow: a new token goes through MessagingService, an id token goes to the native
 * module, and then a message arrives. After each asynchronous step it polls the main looper until
 * the result shows.
 */
package com.app.gogym.metrica

import android.Manifest.permission.POST_NOTIFICATIONS
import android.os.Looper
import androidx.core.os.bundleOf
import com.app.gogym.data.repository.metrica.StorageImpl
import com.app.gogym.data.service.MessagingService
import com.google.firebase.messaging.RemoteMessage
import io.appmetrica.analytics.AppMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telvolin.push.PushTestHost
import ru.telvolin.push.metrica.EventPushSwipe

@RunWith(RobolectricTestRunner::class)
class AppEventListenerImplTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls up to 300 times, 20 ms apart (about 6 s), running queued main-looper tasks before each
     * look. It returns the first non-null value and throws if none appears.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); get()?.let { return it }; Thread.sleep(20) }
        throw AssertionError("timed out")
    }

    @Test
    fun theAppsListenerReportsSdkEventsOnceItHasAnFcmId() {
        val storage = StorageImpl(app.getSharedPreferences("gogym.app.prefs", 0))
        // reportedEvents is shared across tests, so it is emptied before checking that the first
        // event was dropped.
        AppMetrica.reportedEvents.clear()
        AppEventListenerImpl(storage).onPushSdkEvent(EventPushSwipe("text"))
        assertTrue(AppMetrica.reportedEvents.isEmpty())

        val host = PushTestHost()
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        // FCM starts the app's messaging service, which sets the SDK up with the app's listener.
        Robolectric.setupService(MessagingService::class.java).onNewToken("fcm-token-1")
        val fcmId = await { storage.fcmId }
        // The app's JS hands the module the signed-in user's id token.
        host.module().updateIdToken(PushTestHost.idToken("79990000001"))
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(
            RemoteMessage(bundleOf("inform-id" to "i1", "title" to "Hi", "url" to "https://site.example"))
        )

        val (_, attributes) = await { AppMetrica.reportedEvents.firstOrNull { it.first == "vnt_push_delivered" } }
        // hitId must be the stored FCM id and the event's own timeStamp attribute joined by an
        // underscore.
        assertEquals("${fcmId}_${attributes["timeStamp"]}", attributes["hitId"])
        assertEquals(1, attributes["userAuth"])
        assertEquals("gogym.app", attributes["productName"])
        assertEquals("push_delivered", attributes["eventAction"])
        host.close()
    }
}
