/*
 * Checks the blocking alert that the SDK opens when the device has no WebView. Inflating the feed
 * starts AlertActivity, which shows its default title, text and button, swallows back, and closes
 * only through the button. A feed push tap then lands on the same alert, and the feed screen
 * finishes itself.
 */
package ru.telvolin.push.presentation.alert

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.telvolin.push.R
import ru.telvolin.push.presentation.notification.handler.SdkTaps
import ru.telvolin.push.presentation.notification.handler.SdkTaps.app
import ru.telvolin.push.presentation.relay.RelayActivity
import ru.telvolin.push.unc.presentation.UncActivity

@RunWith(RobolectricTestRunner::class)
class AlertActivityTest {

    @Test
    fun featureNotAvailableAlertClosesOnlyWithItsButton() {
        val sdk = SdkTaps.startSdk()
        // With the WebView feature reported absent, inflateFeed cannot show the feed, so it starts
        // the alert, and nextStartedActivity records that start.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, false)
        sdk.inflateFeed(FrameLayout(app), null, null)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AlertActivity::class.java.name, intent.component?.className)

        // Its stop would end the process, so the test never stops it.
        val activity = Robolectric.buildActivity(AlertActivity::class.java, intent).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals(app.getString(R.string.alert_title_default), text(R.id.pushsdk_alert_title))
        assertEquals(app.getString(R.string.alert_text_default), text(R.id.pushsdk_alert_text))
        assertEquals(app.getString(R.string.alert_action_default), text(R.id.pushsdk_alert_action))

        // onKeyDown returns true for back, so the key is consumed and the screen stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.pushsdk_alert_action).performClick()
        // Finishing is checked only after 400 ms of main-looper time, so work that the button
        // posts with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(activity.isFinishing)

        // A feed push tap opens the same alert, and the feed screen closes.
        val target = SdkTaps.tap("url" to "https://pc.telvolin.ru/").getParcelableExtra(RelayActivity.KEY_TARGET_INTENT, Intent::class.java)!!
        val feed = Robolectric.buildActivity(UncActivity::class.java, target).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AlertActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(feed.get().isFinishing)
        // Destroyed, so the feed screen does not outlive the test.
        feed.pause().stop().destroy()
    }
}
