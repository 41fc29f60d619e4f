/*
 * Drives MessagingService the way Firebase would, through onNewToken and data messages carrying
 * ums-sdk-command, and checks what reaches the backend that PushTestHost runs. command sends one
 * such message and then settles until its condition holds. The second test walks refreshToken,
 * getInfo and an unknown command over one SDK state.
 */
package com.app.gogym.data.service

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.telvolin.push.PushTestHost
import ru.telvolin.push.R as PushR
import ru.telvolin.push.sdk.PushSdk

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    private val host = PushTestHost()
    private val server = host.server
    /**
     * Robolectric builds the service and runs its onCreate before the tests use it.
     */
    private val service = Robolectric.setupService(MessagingService::class.java)

    @After
    fun tearDown() = host.close()

    private fun command(name: String, done: () -> Boolean = { true }) {
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("ums-sdk-command", name).build())
        host.settle(done)
    }

    @Test
    fun newTokenFromFirebaseIsUploaded() {
        service.onNewToken("fcm-9")
        host.settle { server.saves.isNotEmpty() && server.uids.isNotEmpty() }
        assertEquals(listOf("fcm-9"), server.saves.map { it.token })
        assertEquals("fcm-9", server.uids.values.single().getJSONArray("tokens").getJSONObject(0).getString("token"))
    }

    @Test
    fun silentCommandsAskForANewTokenAndSendSettings() {
        val app = host.app
        service.onNewToken("fcm-1")
        host.settle { server.saves.isNotEmpty() && server.settings.isNotEmpty() }
        assertEquals(1, server.saves.size)
        assertEquals(listOf("1.0a"), server.settings.map { it.getString("mobileAppVersion") })

        // The app's own client asks Firebase Messaging, whose Play services are not here: the
        // error is logged and no token goes up.
        val refreshError = { ShadowLog.getLogs().mapNotNull { it.throwable?.message }.firstOrNull { "no refreshed token" in it } }
        // Waits until the refresh error has been logged.
        command("refreshToken") { refreshError() != null }
        assertTrue(refreshError()!!.endsWith("MISSING_INSTANCEID_SERVICE"))
        assertEquals(1, server.saves.size)

        // Settings go only when changed, and at most once a day.
        command("getInfo")
        // The next getInfo sees a change, yet the one-day limit keeps it from uploading.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        command("getInfo")
        assertEquals(1, server.settings.size)
        val prefs = app.getSharedPreferences(app.getString(PushR.string.file_sdk_preferences), 0)
        // Moves the last upload time back 25 hours, 90 000 000 ms, past the one-day limit; commit
        // writes at once so the next command sees it.
        prefs.edit().putLong("key_notification_settings_upload", prefs.getLong("key_notification_settings_upload", 0) - 25 * 3600_000L).commit()
        command("getInfo") { server.settings.size == 2 }
        // The first upload had notifications on, the second off.
        assertEquals(listOf(true, false), server.settings.map { it.getBoolean("notificationsEnabled") })

        // Logging is on only around this command, so its message reaches the log.
        PushSdk.isLoggingEnabled = true
        command("selfDestruct")
        PushSdk.isLoggingEnabled = false
        assertTrue(ShadowLog.getLogs().any { it.msg == "Command processor has got Unknown command" })
        // Neither command sent a new token.
        assertEquals(1, server.saves.size)
    }
}
