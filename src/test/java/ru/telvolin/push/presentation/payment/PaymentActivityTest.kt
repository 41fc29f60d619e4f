/*
 * Follows a payment push tap through PaymentActivity, which hands the push's push_info to the bank
 * chooser NspkActivity and finishes. It checks that the chooser then reports the tap once, as an
 * analytics event and as an open callback. The SDK is created with the stub client after
 * PushTestHost, and a bank directory server runs while the chooser is up.
 */
package ru.telvolin.push.presentation.payment

import android.Manifest
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telvolin.push.PushTestHost
import ru.telvolin.push.metrica.PushSdkEvent
import ru.telvolin.push.metrica.PushSdkEventListener
import ru.telvolin.push.nspk.BankDirectoryServer
import ru.telvolin.push.nspk.presentation.NspkActivity
import ru.telvolin.push.presentation.notification.handler.PushIntentHandlerImpl
import ru.telvolin.push.presentation.notification.handler.SdkTaps
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClientStub
import ru.telvolin.push.utils.getStubPaymentActivityClassName

@RunWith(RobolectricTestRunner::class)
class PaymentActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun paymentIntentHandsThePushToTheBankChooserWhichReportsIt() {
        val events = mutableListOf<PushSdkEvent>()
        val host = PushTestHost()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        PushSdk.create(PushSdkClientStub(app)).setAnalyticsEventListener(object : PushSdkEventListener {
            override fun onPushSdkEvent(event: PushSdkEvent) { events += event }
        })
        val payment = SdkTaps.tap("url" to "umspay://pay?id=42").extras!!
        // The payment intent is a PendingIntent, and its saved intent is what the system would
        // deliver, so PaymentActivity is built from it.
        val pending = PushIntentHandlerImpl().createPaymentIntent(app, payment, getStubPaymentActivityClassName())
        val screen = Robolectric.buildActivity(PaymentActivity::class.java, shadowOf(pending).savedIntent).setup()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(NspkActivity::class.java.name, next.component?.className)
        assertEquals(payment.getString("push_info"), next.getStringExtra("push_info"))
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()
        // The chooser reports the push, once.
        val banks = BankDirectoryServer().start()
        // Built from the exact intent that PaymentActivity started, so the chooser gets the same
        // push_info.
        val chooser = Robolectric.buildActivity(NspkActivity::class.java, next).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The list holds that single tap and no other event, so neither screen reported anything
        // else.
        assertEquals(listOf("vnt_push_tap"), events.map { it.name })
        host.settle { host.server.callbacks.isNotEmpty() }
        assertEquals(listOf("inform-1 open"), host.server.callbacks.map { it.getString("informId") + " " + it.getString("status") })
        chooser.pause().stop().destroy() // a live screen would answer later tests' SDK set-up
        banks.stop()
        // The host is closed last, after its recorded callbacks have been read.
        host.close()
    }
}
