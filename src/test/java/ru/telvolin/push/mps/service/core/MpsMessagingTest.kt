/*
 * Exercises the push SDK's MPS channel against the test backend. Set-up registers the installation
 * and schedules a periodic fetch. The fetch and a power-connected broadcast each pull queued
 * messages, hand them to the SDK and acknowledge them, and a new id token registers the channel
 * again. @Before turns MPS on, moves the default time zone so the local clock reads noon, and
 * binds MpsCoreService for Robolectric. start() builds the module and waits until the server holds
 * an MPS token for the app, and @After restores the zone and stops the server.
 */
package ru.telvolin.push.mps.service.core

import android.content.ComponentName
import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.testing.WorkManagerTestInitHelper
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.telvolin.push.PushTestHost
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkFeature

@RunWith(RobolectricTestRunner::class)
class MpsMessagingTest {
    private val host = PushTestHost()
    private val server = host.server
    private val zone = TimeZone.getDefault()
    /**
     * A getter, so the test driver is looked up on each use, after the host has installed the test
     * WorkManager.
     */
    private val driver get() = WorkManagerTestInitHelper.getTestDriver(host.app)!!

    @Before
    fun mpsOn() {
        PushSdk.isMpsEnabled = true
        // The fetch skips the night: put the clock at noon.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // Example: at 9 UTC the zone becomes GMT+03:00, so local time is 12; at 20 UTC it becomes
        // GMT-08:00. %+03d always gives a sign and two digits, from +12 down to -11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)))
        // Android binds the app's service for the SDK's action; Robolectric is told which one.
        val binder = Robolectric.setupService(MpsCoreService::class.java).onBind(null)
        // Any bind to MpsCoreService's component now returns this binder.
        shadowOf(host.app).setComponentNameAndServiceForBindService(ComponentName(host.app, MpsCoreService::class.java), binder)
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        host.close()
    }

    /** Sets the SDK up and returns the MPS token the backend gave this installation (saved through the app's service). */
    private fun start(): String {
        host.module()
        // Registration runs through queued work, so settle waits until the server's nested token
        // map has an MPS entry for the app.
        host.settle { server.tokens["gogym.app"]?.get("MPS") != null }
        return server.tokens.getValue("gogym.app").getValue("MPS").token
    }

    private fun message(id: String) = JSONObject("""{"messageID":"$id","data":{"notification":{"title":"T","text":"X"},"payload":{"inform-id":"$id","title":"T","text":"X"}}}""")

    @Test
    fun setUpRegistersTheChannelAndSchedulesTheFetch() {
        val token = start()
        // The uid saved with the MPS platform must be the only uid the server knows.
        assertEquals(server.saves.first { it.platform == "MPS" }.uid, server.uids.keys.single())
        assertTrue(token.isNotEmpty())
        val periodic = host.workManager.getWorkInfosForUniqueWork("ru.telvolin.push.WORK_NAME_MPS_PERIODIC").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, periodic.state)
    }

    @Test
    fun periodicFetchHandsMessagesOverAndAcknowledgesThem() {
        val token = start()
        server.addMpsMessage(token, message("m1"))
        val periodic = host.workManager.getWorkInfosForUniqueWork("ru.telvolin.push.WORK_NAME_MPS_PERIODIC").get().single()
        // Marking the initial delay as met lets settle release the periodic fetch now instead of
        // after its period.
        driver.setInitialDelayMet(periodic.id)
        host.settle { server.acked.isNotEmpty() && server.callbacks.isNotEmpty() }
        assertEquals(listOf("m1"), server.acked)
        // An acknowledged message leaves the server's queue for this token.
        assertTrue(server.mpsMessages(token).isEmpty())
        // The push reached PushSdk.onMessageReceived: its delivery was reported.
        assertTrue(server.callbacks.any { it.getString("informId") == "m1" })
    }

    @Test
    fun chargingLoadsMessages() {
        val token = start()
        server.addMpsMessage(token, message("m2"))
        host.app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        // Idling lets the broadcast be handled on the main looper before the unique charging work
        // is looked up.
        host.idle()
        val load = host.workManager.getWorkInfosForUniqueWork("ru.telvolin.push.WORK_NAME_CHARGING").get().single()
        driver.setInitialDelayMet(load.id)
        host.settle { server.acked.isNotEmpty() }
        assertEquals(listOf("m2"), server.acked)
    }

    @Test
    fun loginRegistersTheChannelAgain() {
        val module = host.module()
        // With no condition, settle only waits for quiet.
        host.settle()
        assertTrue(module.pushSdk.isFeatureSupported(PushSdkFeature.MPS))
        module.updateIdToken(PushTestHost.idToken("79990000003"))
        // One registration comes from set-up and the second from the id token update.
        host.settle { server.mpsRegistrations.size == 2 }
        assertEquals(2, server.mpsRegistrations.size)
        // isFeatureSupported follows the static flag at the moment of the call, not its value at
        // set-up.
        PushSdk.isMpsEnabled = false
        assertFalse(module.pushSdk.isFeatureSupported(PushSdkFeature.MPS))
    }
}
