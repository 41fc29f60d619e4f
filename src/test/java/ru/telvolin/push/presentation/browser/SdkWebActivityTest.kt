/*
 * Exercises the SDK's in-app browser as a push tap opens it. The tap's link is wrapped in the
 * login redirect with the client's access token, and a roaming prompt can hold or cancel that
 * load. The web view client routes each tapped link to the page, another app, the bank chooser or
 * a store page. Network errors, back presses and reporting are also covered. setUp starts the SDK,
 * which sets the token to at-1, and open() keeps every controller so that tearDown can destroy it.
 */
package ru.telvolin.push.presentation.browser

import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import com.app.gogym.PushSdkClientImpl
import ru.telvolin.push.PushTestHost
import ru.telvolin.push.R
import ru.telvolin.push.nspk.presentation.NspkActivity
import ru.telvolin.push.presentation.notification.handler.SdkTaps
import ru.telvolin.push.presentation.notification.handler.SdkTaps.app
import ru.telvolin.push.presentation.notification.handler.SdkTaps.tap
import ru.telvolin.push.presentation.notification.handler.SdkTaps.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWebSettingsCompat::class])
class SdkWebActivityTest {
    private val page = "https://shop.operator.example/offer?id=5&src=push"
    /**
     * This is the expected first load. Uri.encode percent-encodes the page into redirect_uri, so
     * its own ? and & do not split the outer query, and at carries the token that startSdk sets.
     */
    private val enriched = "https://login.operator.example/amserver/oauth2/sso?at=at-1&redirect_uri=${Uri.encode(page)}"

    @Before
    fun setUp() {
        SdkTaps.startSdk()
    }

    private val opened = mutableListOf<ActivityController<SdkWebActivity>>()

    /** Ends the screens, so that none of them hears the next test's SDK start. */
    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    /**
     * A tap on a plain web link must target SdkWebActivity itself, with no relay in between.
     */
    private fun open(intent: Intent = tap("url" to page)): SdkWebActivity {
        assertEquals(SdkWebActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(SdkWebActivity::class.java, intent).setup().also { opened += it }.get()
    }

    private val SdkWebActivity.web get() = findViewById<SdkWebView>(R.id.sdk_web_view)
    /**
     * This stays null until the screen first calls loadUrl, which happens after asynchronous work,
     * so openedLoaded polls with waitUntil.
     */
    private val SdkWebActivity.loaded get() = shadowOf(web).lastLoadedUrl
    private val SdkWebActivity.client get() = shadowOf(web).webViewClient as SdkWebViewClient
    private fun SdkWebActivity.openedLoaded() = also { waitUntil { loaded != null } }

    /** The activity that a started intent opens. */
    private fun target(intent: Intent) = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name

    @Test
    fun opensThePushLinkWithTheClientsToken() {
        val activity = open().openedLoaded()
        assertEquals(enriched, activity.loaded)
        assertEquals(page, Uri.parse(activity.loaded).getQueryParameter("redirect_uri"))
        assertEquals(R.style.Theme_WebView_WithSystemBars, shadowOf(activity).callGetThemeResId())
        // No token: the link as it is; a host off the login list is never enriched; a lost link is a blank page.
        PushSdkClientImpl.accessToken = ""
        assertEquals(page, open().openedLoaded().loaded)
        assertEquals("https://example.org/a", open(tap("url" to "https://example.org/a")).openedLoaded().loaded)
        assertEquals("about:blank", open(tap("url" to page).apply { removeExtra("push_info") }).openedLoaded().loaded)
    }

    @Test
    fun roamingAsksToContinueOrCancel() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setIsNetworkRoaming(true)
        for (approve in listOf(true, false)) {
            val activity = open()
            var sheet: RoamingAlertFragment? = null
            // The roaming sheet is added as a fragment after setup, so the loop waits for it.
            // While the sheet is up, nothing has been loaded.
            waitUntil { sheet = activity.supportFragmentManager.fragments.filterIsInstance<RoamingAlertFragment>().firstOrNull(); sheet != null }
            assertNull(activity.loaded)
            sheet!!.requireView().findViewById<View>(if (approve) R.id.pushsdk_alert_action else R.id.pushsdk_alert_cancel).performClick()
            // Either outcome ends the wait. Approving loads the enriched link and keeps the
            // screen; cancelling loads nothing and finishes the screen.
            waitUntil { activity.loaded != null || activity.isFinishing }
            assertEquals(if (approve) enriched else null, activity.loaded)
            assertEquals(!approve, activity.isFinishing)
        }
    }

    @Test
    fun linkToAnotherAppFinishesThePageOnceItIsLeft() {
        val activity = open().openedLoaded()
        SdkTaps.installApp("ru.telvolin.mymts", "mymts")
        // A true result means the web view does not load the link itself. The client has instead
        // started the installed app's activity for that scheme.
        assertTrue(activity.client.shouldOverrideUrlLoading(activity.web, SdkTaps.pageRequest("mymts://main")))
        assertEquals("ru.telvolin.mymts.Main", target(shadowOf(activity).nextStartedActivity))
        assertFalse(activity.isFinishing)
        // The focus-change dispatch is hidden, so it is called by reflection. Losing window focus
        // plays the other app coming to the front, and only then does the page finish.
        ReflectionHelpers.callInstanceMethod<Unit>(
            activity.window.decorView.viewTreeObserver, "dispatchOnWindowFocusChange",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false)
        )
        assertTrue(activity.isFinishing)
    }

    @Test
    fun overrideRulesSendEachLinkTypeWhereItBelongs() {
        val activity = open().openedLoaded()
        SdkTaps.installApp("ru.telvolin.dialer", "tel")
        // link, taken out of the page or not, the app or screen started, the page then loaded
        val rules = listOf(
            Rule("https://login.telvolin.ru/amserver/NUI/", false, null, enriched),
            Rule("https://example.org/page", false, null, enriched),
            Rule("tel:0611", true, "ru.telvolin.dialer.Main", enriched),
            Rule("whatsapp://send", true, null, enriched),
            Rule("https://qr.nspk.ru/AS1?type=02&bank=100000000111", true, NspkActivity::class.java.name, enriched),
            Rule("umspay://pay?order=1", true, NspkActivity::class.java.name, enriched),
            Rule("market://details?id=ru.telvolin.books.droid", true, null,
                "https://play.google.com/store/apps/details?id=ru.telvolin.books.droid"),
            Rule("mtsmusic://play", true, null, "https://play.google.com/store/apps/details?id=ru.telvolin.music.android"),
        )
        // In-page links are not overridden and start nothing, so the last load stays the enriched
        // page. An overridden link starts an app, or starts nothing when no app handles it, or
        // loads a store page in place of the link.
        for (rule in rules) {
            assertEquals(rule.url, rule.overridden, activity.client.shouldOverrideUrlLoading(activity.web, SdkTaps.pageRequest(rule.url)))
            // nextStartedActivity removes what it returns, so each rule sees only the start its
            // own link caused. Each assertion is labelled with that link.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(rule.url, rule.started, started?.let(::target))
            assertEquals(rule.url, rule.loaded, activity.loaded)
        }
    }

    private data class Rule(val url: String, val overridden: Boolean, val started: String?, val loaded: String)

    @Test
    fun networkErrorShowsReloadAndBackWalksTheHistory() {
        val activity = open().openedLoaded()
        val client = activity.client
        val web = activity.web
        /**
         * The shadow web view never calls its client, so the page lifecycle is played by hand. A
         * failed lookup while enriched loads makes the client load about:blank, and the finish of
         * both pages lets it show the error view.
         */
        client.onPageStarted(web, enriched, null)
        client.onReceivedError(web, SdkTaps.pageRequest(enriched), object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        assertEquals("about:blank", activity.loaded)
        client.onPageFinished(web, enriched)
        client.onPageStarted(web, "about:blank", null)
        client.onPageFinished(web, "about:blank")
        val errorView = activity.findViewById<View>(R.id.skeleton_error_view)
        assertEquals(View.VISIBLE, errorView.visibility)
        errorView.findViewById<View>(R.id.button_reload).performClick()
        waitUntil { activity.loaded == enriched }
        assertEquals(enriched, activity.loaded)
        assertEquals(View.GONE, errorView.visibility)

        /**
         * Two history entries let the first back press step back inside the web view. With no
         * earlier entry left, the second press finishes the screen.
         */
        shadowOf(web).pushEntryToHistory(enriched)
        shadowOf(web).pushEntryToHistory("https://shop.operator.example/cart")
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openedCallbackAndTapEventAreSent() {
        val host = PushTestHost()
        try {
            // The SDK is started again now that the host exists, and newWork false keeps the work
            // manager from setUp. startSdk also clears events, so only this screen's tap is
            // listed.
            SdkTaps.startSdk(newWork = false)
            open().openedLoaded()
            assertEquals(listOf("vnt_push_tap"), SdkTaps.events)
            host.settle { host.server.callbacks.isNotEmpty() }
            // The callback carries the inform id from SdkTaps.message, the open status, and the
            // client app name that SdkTaps.push adds.
            assertEquals(
                listOf("inform-1 open gogym.app"),
                host.server.callbacks.map { "${it.getString("informId")} ${it.getString("status")} ${it.getString("appName")}" }
            )
        } finally {
            host.close()
        }
    }
}
