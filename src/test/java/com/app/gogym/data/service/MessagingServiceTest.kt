package com.app.gogym.data.service

import android.app.NotificationManager
import android.content.Context
import com.app.gogym.PushSdkClientImpl
import com.app.gogym.data.repository.auth.AuthTokenCacheImpl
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
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.utils.PreferencesHelper

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    private val host = PushTestHost()
    private val server = host.server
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
    fun silentCommandsRefreshTheTokenAndSendSettings() {
        // Firebase's servers are not here: the client gets its token as Firebase would hand it.
        val app = host.app
        val real = PushSdkClientImpl(app,
            AuthTokenCacheImpl(PreferencesHelper(app.getSharedPreferences("gogym.app.prefs", Context.MODE_PRIVATE))), null)
        val client = object : PushSdkClient by real {
            override fun refreshFcmToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) = onSuccess("fcm-1")
        }
        MessagingService.pushSdk = PushSdk.create(client)
        service.onNewToken("fcm-1")
        host.settle { server.saves.isNotEmpty() && server.settings.isNotEmpty() }
        assertEquals(1, server.saves.size)
        assertEquals(1, server.settings.size)

        command("refreshToken") { server.saves.size == 2 }
        assertEquals(listOf("fcm-1", "fcm-1"), server.saves.map { it.token })

        // Settings go only when changed, and at most once a day.
        command("getInfo")
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        command("getInfo")
        assertEquals(1, server.settings.size)
        val prefs = app.getSharedPreferences(app.getString(PushR.string.file_sdk_preferences), 0)
        prefs.edit().putLong("key_notification_settings_upload", prefs.getLong("key_notification_settings_upload", 0) - 25 * 3600_000L).commit()
        command("getInfo") { server.settings.size == 2 }
        assertEquals(listOf(true, false), server.settings.map { it.getBoolean("notificationsEnabled") })

        PushSdk.isLoggingEnabled = true
        command("selfDestruct")
        PushSdk.isLoggingEnabled = false
        assertTrue(ShadowLog.getLogs().any { it.msg == "Command processor has got Unknown command" })
        assertEquals(2, server.saves.size)
    }
}
