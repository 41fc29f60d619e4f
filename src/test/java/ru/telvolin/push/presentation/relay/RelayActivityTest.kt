/*
 * Checks that a tap on a push whose link belongs to another installed app goes through
 * RelayActivity. The relay reports the tap, starts that app with the link and the inform id, and
 * finishes itself.
 */
package ru.telvolin.push.presentation.relay

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.telvolin.push.PushTestHost
import ru.telvolin.push.presentation.notification.handler.SdkTaps
import ru.telvolin.push.presentation.notification.handler.SdkTaps.waitUntil

@RunWith(RobolectricTestRunner::class)
class RelayActivityTest {

    @Test
    fun deepLinkTapIsReportedThenHandedToItsApp() {
        val host = PushTestHost()
        SdkTaps.startSdk(newWork = false)
        val component = SdkTaps.installApp("ru.telvolin.mymts", "mymts")
        val intent = SdkTaps.tap("url" to "mymts://bonus")
        assertEquals(RelayActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(RelayActivity::class.java, intent).setup().get()
        // Finishing marks the end of the hand-off that the next lines check.
        waitUntil { activity.isFinishing }
        val started = shadowOf(activity).nextStartedActivity
        // The intent is addressed explicitly to the activity that installApp registered for the
        // link's scheme.
        assertEquals(component, started.component)
        assertEquals("mymts://bonus", started.dataString)
        assertEquals("inform-1", started.getStringExtra("inform-id"))
        assertEquals(listOf("vnt_push_tap"), SdkTaps.events)
        host.settle { host.server.callbacks.isNotEmpty() }
        host.close()
        assertEquals(listOf("inform-1 open"), host.server.callbacks.map { "${it.getString("informId")} ${it.getString("status")}" })
    }
}
