package com.app.gogym

import android.os.Looper
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.telvolin.push.PushTestHost
import ru.telvolin.push.R as PushR
import ru.telvolin.push.sdk.PushSdkFeature

/**
 * The start: does what the React Native host would do with this app's native part (the host can't
 * run here) and prints what the push SDK did. README: `mvn -B test -Dtest=GogymStartTest`.
 */
@RunWith(RobolectricTestRunner::class)
class GogymStartTest {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The push backend stand-in on a free localhost port (the SDK's base URL is set to it), and
        // what WorkManager's initializer in a merged library manifest would do.
        val host = PushTestHost()

        // The host registers the package and asks it for its native modules.
        val module = GogymPackage().createNativeModules(ReactApplicationContext(app)).single() as RNPushSDKModule
        // The module sets the SDK up on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        val sdk = module.pushSdk
        println("SDK ${sdk.javaClass.simpleName} ${sdk.getVersion()}")
        PushSdkFeature.values().forEach { println("feature $it: ${sdk.isFeatureSupported(it)}") }

        // The app's JS calls the module's @ReactMethods.
        module.updateAccessToken("access-token-0001")
        module.updateDeviceToken("fcm-token-0001")
        module.updateIdToken(PushTestHost.idToken("79990000001"))
        // The SDK handles them on its own background threads and WorkManager.
        host.settle()

        shadowOf(app).nextStartedActivity?.let { println("started ${it.component?.className}") }

        ShadowLog.getLogs().filter { it.tag.startsWith("PushSDK") }.forEach { println("${it.tag}: ${it.msg}") }
        app.getSharedPreferences(app.getString(PushR.string.file_sdk_preferences), 0).all
            .forEach { (key, value) -> println("stored $key = $value") }
        WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(*androidx.work.WorkInfo.State.values())).get()
            .forEach { println("work ${it.tags} ${it.state}") }
        with(host.server) { println("backend: tokens $tokens, uids ${uids.keys}, settings uploads ${settings.size}") }
        host.close()

        assertEquals("PushSdkImpl", sdk.javaClass.simpleName)
        assertEquals("1.0.21", sdk.getVersion())
        assertTrue(sdk.isFeatureSupported(PushSdkFeature.FCM))
        assertFalse(sdk.isFeatureSupported(PushSdkFeature.MPS))
    }
}
