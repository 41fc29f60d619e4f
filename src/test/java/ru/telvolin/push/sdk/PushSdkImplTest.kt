/*
 * Tests the push SDK's token flows against the in-process server of PushTestHost. Device, MPS and
 * id tokens handed to the module must reach the server's save, uid and delete records. Each test
 * acts on the module or the sdk, then waits with host.settle until the server has recorded the
 * expected calls. tearDown closes the host, so each test starts from its own server state.
 */
package ru.telvolin.push.sdk

import android.app.NotificationManager
import android.content.Context
import com.app.gogym.data.repository.auth.AuthTokenCacheImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.telvolin.push.PushTestHost
import ru.telvolin.push.data.model.SsoIdToken
import ru.telvolin.push.utils.PreferencesHelper

@RunWith(RobolectricTestRunner::class)
class PushSdkImplTest {
    /**
     * host, server, module and sdk are created for each test instance, so no test sees another
     * test's uploads; sdk is the PushSdk that module exposes.
     */
    private val host = PushTestHost()
    private val server = host.server
    private val module = host.module()
    private val sdk = module.pushSdk

    @After
    fun tearDown() = host.close()

    @Test
    fun logoutDeletesTheTokensOnTheServer() {
        module.updateDeviceToken("fcm-1")
        module.updateIdToken(PushTestHost.idToken("79990000001"))
        // Waits for a save that carries the id token, because the save of the device token alone
        // can arrive first.
        host.settle { server.saves.any { it.idToken != null } }
        assertEquals("fcm-1", server.tokens.getValue("gogym.app").getValue("FCM").token)
        sdk.onUserLogout()
        host.settle()
        // Logout must send one delete naming the same FCM token that was saved, and must leave the
        // app's token map empty.
        assertEquals("fcm-1", server.deletes.single().getJSONArray("tokens").getJSONObject(0).getString("token"))
        assertTrue(server.tokens.getValue("gogym.app").isEmpty())
    }

    @Test
    fun mpsTokenIsUploadedWithTheUid() {
        sdk.onNewMpsToken("mps-1")
        host.settle { server.uids.isNotEmpty() && server.saves.isNotEmpty() }
        assertEquals("mps-1", server.tokens.getValue("gogym.app").getValue("MPS").token)
        assertEquals("mps-1", server.uids.values.single().getJSONArray("tokens").getJSONObject(0).getString("token"))
    }

    @Test
    fun tokensReadyLogsInWithTheClientsIdTokenOnly() {
        module.updateDeviceToken("fcm-1")
        host.settle { server.saves.isNotEmpty() }
        sdk.onTokensReady()
        host.settle()
        // While the client's cache holds no id token, onTokensReady adds no save that carries one.
        // The only save is the earlier device-token save, whose id token is null.
        assertEquals(listOf<String?>(null), server.saves.map { it.idToken })
        val idToken = PushTestHost.idToken("79990000002")
        // Writing an SSO id token into the cache that the client reads makes the next
        // onTokensReady produce a second save carrying exactly that token.
        AuthTokenCacheImpl(PreferencesHelper(host.app.getSharedPreferences("gogym.app.prefs", Context.MODE_PRIVATE)))
            .ssoIdToken = SsoIdToken.Fabric.create(idToken)
        sdk.onTokensReady()
        host.settle()
        assertEquals(listOf(null, idToken), server.saves.map { it.idToken })
    }

    @Test
    fun failedTokenUploadIsRetried() {
        // The first two token/save calls fail. The predicate waits until a save is recorded, so a
        // single recorded save with the token shows that the upload was retried after the
        // failures.
        server.failNext("token/save", 2)
        module.updateDeviceToken("fcm-1")
        host.settle { server.saves.isNotEmpty() }
        assertEquals(listOf("fcm-1"), server.saves.map { it.token })
        // Passing the same token again after it was saved must not upload it a second time, so the
        // count stays at one.
        module.updateDeviceToken("fcm-1")
        host.settle()
        assertEquals(1, server.saves.size)
    }

    @Test
    fun notificationsEnabledFollowsTheSystem() {
        assertTrue(sdk.areNotificationsEnabled())
        // Turning notifications off in the shadow NotificationManager changes the SDK's answer, so
        // the SDK reads the system setting at each call.
        shadowOf(host.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertFalse(sdk.areNotificationsEnabled())
    }
}
