/*
 * Checks how the React Native module feeds the push SDK, against the backend that PushTestHost
 * runs: a repeated device token is uploaded once, an id token triggers a new save carrying it,
 * calls made before set-up reach the shared SDK, and the access token is an error until set. JUnit
 * makes a new instance per test, so each test gets its own host, closed in tearDown.
 */
package com.app.gogym

import com.app.gogym.data.service.MessagingService
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.telvolin.push.PushTestHost

@RunWith(RobolectricTestRunner::class)
class RNPushSDKModuleTest {
    private val host = PushTestHost()
    private val server = host.server

    @After
    fun tearDown() = host.close()

    @Test
    fun deviceTokenIsUploadedOnceWithUidAndSettings() {
        val module = host.module()
        module.updateDeviceToken("fcm-1")
        // Waits for all three uploads, so the repeated token below is compared against a finished
        // first round.
        host.settle { server.saves.isNotEmpty() && server.uids.isNotEmpty() && server.settings.isNotEmpty() }
        module.updateDeviceToken("fcm-1")
        host.settle()
        assertEquals(listOf("fcm-1"), server.saves.map { it.token })
        val uid = server.saves.single().uid
        // Tokens are kept per app id, then per platform.
        assertEquals("FCM", server.tokens.getValue("gogym.app").values.single().platform)
        assertEquals("fcm-1", server.uids.getValue(uid).getJSONArray("tokens").getJSONObject(0).getString("token"))
        assertEquals(listOf("fcm-1"), server.settings.map { it.getString("pushToken") })

        module.updateDeviceToken("fcm-2")
        host.settle()
        assertEquals(listOf("fcm-1", "fcm-2"), server.saves.map { it.token })
        // The FCM entry is replaced by the newer token.
        assertEquals("fcm-2", server.tokens.getValue("gogym.app").getValue("FCM").token)
    }

    @Test
    fun idTokenLogsInWithTheTokensAndReachesTheClient() {
        val module = host.module()
        module.updateDeviceToken("fcm-1")
        // A null id token goes first, so the first save carries none.
        module.updateIdToken(null)
        host.settle { server.saves.isNotEmpty() }
        val idToken = PushTestHost.idToken("79990000001")
        module.updateIdToken(idToken)
        host.settle()
        assertEquals(listOf(null, idToken), server.saves.map { it.idToken })
        var provided: String? = null
        // The callback must run before provideIdToken returns for the next assertion to see it.
        module.pushSdkClient.provideIdToken({ provided = it }, {})
        assertEquals(idToken, provided)
    }

    @Test
    fun jsCallsBeforeTheSdkIsSetUpReachTheOneSdk() {
        // The host calls the module on its own thread, before the set-up posted to the main thread has run.
        val module = host.module(setUp = false)
        val idToken = PushTestHost.idToken("79990000001")
        // get() waits for both calls before settle starts polling.
        Executors.newSingleThreadExecutor().submit { module.updateDeviceToken("fcm-1"); module.updateIdToken(idToken) }.get()
        host.settle { server.saves.any { it.idToken == idToken } }
        // The module ends up with the very SDK instance MessagingService holds.
        assertSame(MessagingService.pushSdk, module.pushSdk)
        assertEquals("fcm-1" to idToken, server.saves.last().run { token to this.idToken })
    }

    @Test
    fun accessTokenIsAnErrorUntilTheAppSetsIt() {
        val module = host.module()
        val answers = mutableListOf<String>()
        module.pushSdkClient.provideAccessToken({ answers += it }, { answers += "error: $it" })
        module.updateAccessToken("access-1")
        module.pushSdkClient.provideAccessToken({ answers += it }, { answers += "error: $it" })
        // The first request fails with the SDK's message; after updateAccessToken the same request
        // gets the token.
        assertEquals(listOf("error: No valid access token", "access-1"), answers)
    }
}
