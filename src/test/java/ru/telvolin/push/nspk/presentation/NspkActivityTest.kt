/*
 * Runs NspkActivity against BankDirectoryServer and the push backend from PushTestHost. Bank apps
 * are registered as activities for schemes such as bank100000000111. Each test starts with a
 * browser for https installed and a fresh PushSdk whose analytics events collect in events. A
 * screen opens from a notification tap or through startFromUnc, then the main looper idles a
 * second so the bank list can load. Helpers read bank rows from the fragment tagged
 * tag_nspk_fragment and click them by name, and awaitStarted polls for whatever the screen
 * launches. @After destroys every opened screen and stops both servers.
 */
package ru.telvolin.push.nspk.presentation

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.children
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telvolin.push.PushBackendServer
import ru.telvolin.push.PushTestHost
import ru.telvolin.push.R
import ru.telvolin.push.metrica.PushSdkEvent
import ru.telvolin.push.metrica.PushSdkEventListener
import ru.telvolin.push.nspk.BankDirectoryServer
import ru.telvolin.push.presentation.notification.handler.SdkTaps
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClientStub

/** The payment screen against the bank directory and push backend stand-ins; bank apps are this test's own packages. */
@RunWith(RobolectricTestRunner::class)
class NspkActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = BankDirectoryServer()
    private val host = PushTestHost()
    /**
     * Filled by the listener that createSdk sets on each new SDK.
     */
    private val events = mutableListOf<PushSdkEvent>()
    /**
     * Every controller built by the helpers, kept so tearDown can destroy the screens.
     */
    private val opened = mutableListOf<ActivityController<NspkActivity>>()

    @Before
    fun setUp() {
        server.start()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        createSdk()
        // With checkActivities(true), starting an intent that no registered activity resolves
        // fails, so only installed apps can be opened.
        shadowOf(app).checkActivities(true)
        install("https") // a browser
    }

    private fun createSdk() {
        // Also called again by the slow-server test after it changes the backend property, so a
        // new SDK is built after the change.
        PushSdk.create(PushSdkClientStub(app)).setAnalyticsEventListener(object : PushSdkEventListener {
            override fun onPushSdkEvent(event: PushSdkEvent) { events += event }
        })
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() } // a live screen would answer later tests' SDK set-up
        server.stop()
        host.close()
    }

    @Test
    fun paymentPushTapReportsAndOffersTheInstalledBanks() {
        installBanks()
        val activity = open(SdkTaps.tap("url" to LINK))
        assertEquals(listOf("Operator Bank", "Test Bank A", "Test Bank C"), activity.banks().map { it.name() })
        assertEquals(listOf("vnt_push_tap"), events.map { it.name })
    }

    @Test
    fun leavingBeforeTheChooserShowsOffersTheBanksOnReturn() {
        installBanks()
        NspkActivity.startFromUnc(app, LINK)
        // startFromUnc only records the started intent; the screen is built from that intent here.
        val screen = Robolectric.buildActivity(NspkActivity::class.java, shadowOf(app).nextStartedActivity).also { opened += it }.setup()
        // The screen is stopped and a second passes before it returns, so the list must still be
        // there when it resumes.
        screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Operator Bank", "Test Bank A", "Test Bank C"), screen.get().banks().map { it.name() })
    }

    @Test
    fun chosenBankAppOpensAndComesFirstNextTime() {
        installBanks()
        val activity = openFromUnc(LINK)
        activity.choose("Test Bank C")
        // Choosing a row opens LINK with its https scheme replaced by that bank app's scheme,
        // bank100000000222 for the third installed app.
        assertEquals(LINK.replace("https", "bank100000000222"), awaitStarted().dataString)
        assertTrue(activity.isFinishing)
        // A fresh screen lists the last chosen bank first.
        assertEquals("Test Bank C", openFromUnc(LINK).banks().first().name())
    }

    @Test
    fun payLinkIsExchangedForTheBankAppsNspkLink() {
        installBanks()
        openFromUnc("umspay://AD10006M8KH9?type=02").choose("Test Bank A")
        // The umspay link comes back as an nspk link carrying Test Bank A's scheme.
        assertEquals("bank100000000111://qr.nspk.ru/AD10006M8KH9?type=02", awaitStarted().dataString)
    }

    @Test
    fun serverSlowerThanTheWatchdogEndsInAnError() {
        installBanks()
        // A backend whose pay-link answer trickles in a byte a second: no read timeout, only the watchdog ends it.
        val slow = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = if (request.path!!.endsWith("nspk/sbp")) {
                    // throttleBody(1, 1, SECONDS) sends one byte per second, so the 49-byte body
                    // takes about 49 s to arrive.
                    MockResponse().setBody("""{"uri":"https://qr.nspk.ru/AD10006M8KH9?type=02"}""").throttleBody(1, 1, TimeUnit.SECONDS)
                } else MockResponse().setBody("{}")
            }
            start()
        }
        // Points the push backend at the slow server through the system property named by
        // PushBackendServer.PROPERTY, before createSdk builds a new SDK.
        System.setProperty(PushBackendServer.PROPERTY, slow.url("/").toString())
        createSdk()
        val activity = openFromUnc("umspay://AD10006M8KH9?type=02").apply { choose("Test Bank A") }
        // The last TextView in the fragment's root is the one whose text the assertion checks.
        val error = (activity.supportFragmentManager.findFragmentByTag("tag_nspk_fragment")!!.requireView() as ViewGroup)
            .children.filterIsInstance<TextView>().last()
        // Waits up to 150 × 100 ms = 15 s, idling the looper after each sleep, and stops sleeping
        // once the text is visible.
        repeat(150) { if (error.visibility != View.VISIBLE) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals("Что-то пошло не так. Попробуйте позже.", error.text.toString())
        // No bank app or browser was started.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        slow.shutdown()
    }

    @Test
    fun withoutTheBankAppItsStorePageOpensElseTheLinkInABrowser() {
        // installBanks returns the component names in install order, so the first is Test Bank A
        // and the third is Test Bank C.
        val (bankA, _, bankC) = installBanks()
        install("market") // the store
        // bankA's intent filter is cleared after the screen has listed it, so the app no longer
        // resolves when chosen. The store then opens a market details page for its package.
        openFromUnc(LINK).also { shadowOf(app.packageManager).clearIntentFilterForActivity(bankA) }.choose("Test Bank A")
        assertEquals("market://details?id=ru.example.banka", awaitStarted().dataString)
        // Bank C names no package, so there's no store page to look for.
        openFromUnc(LINK).also { shadowOf(app.packageManager).clearIntentFilterForActivity(bankC) }.choose("Test Bank C")
        // With no store page to offer, the original LINK goes to the https browser.
        assertEquals(LINK, awaitStarted().dataString)
    }

    @Test
    fun noBankAppShowsTheDialogAndAnInvalidLinkCloses() {
        // With no bank apps installed, the dialog shows; its button closes the screen.
        val activity = openFromUnc(LINK)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.nspk_container_dialog).visibility)
        activity.findViewById<View>(R.id.nspk_dialog_button).performClick()
        assertTrue(activity.isFinishing)
        // A link the resolver rejects closes the screen right away.
        assertTrue(openFromUnc("https://example.org/pay").isFinishing)
    }

    /**
     * Each scheme becomes an app whose package is test.<scheme>.
     */
    private fun installBanks() = listOf("bank100000000111", "bank100000000017", "bank100000000222").map(::install)

    private fun install(scheme: String): ComponentName = SdkTaps.installApp("test.$scheme", scheme)

    private fun openFromUnc(link: String): NspkActivity {
        NspkActivity.startFromUnc(app, link)
        return open(shadowOf(app).nextStartedActivity)
    }

    private fun open(intent: Intent): NspkActivity =
        Robolectric.buildActivity(NspkActivity::class.java, intent).also { opened += it }.setup().get().also {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }

    private fun NspkActivity.banks(): List<View> {
        val root = supportFragmentManager.findFragmentByTag("tag_nspk_fragment")!!.requireView() as ViewGroup
        // Rows are the children of the first child of the fragment root's only ScrollView; single
        // throws if there is not exactly one ScrollView.
        return ((root.children.single { it is ScrollView } as ScrollView).getChildAt(0) as ViewGroup).children.toList()
    }

    /**
     * A row's name is its only TextView child; single throws otherwise.
     */
    private fun View.name() = ((this as ViewGroup).children.single { it is TextView } as TextView).text.toString()

    private fun NspkActivity.choose(name: String) = banks().single { it.name() == name }.performClick()

    /** What the screen started, waiting for the store lookup. */
    private fun awaitStarted(): Intent {
        // Up to 100 tries 50 ms apart, about 5 s in all.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing started")
    }

    companion object {
        const val LINK = "https://qr.nspk.ru/AD10006M8KH9LCO4OK8PJMDTA3GBTAAB?type=02&bank=100000000111&sum=10000&cur=RUB&crc=AB75"
    }
}
