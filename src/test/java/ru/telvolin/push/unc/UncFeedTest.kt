/*
 * Runs the feed screen end to end under Robolectric. sdk() builds a real PushSdk whose client
 * always answers with a fixed id token and access token. feed() inflates the feed into a parent
 * layout, and play() finishes the skeleton page's load by hand, because Robolectric's WebView runs
 * no page. The tests reach private fields by reflection to get the skeleton, main and link web
 * views, then call their clients' callbacks or the JsBridge directly. idle() lets background
 * threads post back and the main looper run what they posted between steps.
 */
package ru.telvolin.push.unc

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.startup.InitializationProvider
import androidx.webkit.WebResourceErrorCompat
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.telvolin.push.PushTestHost
import ru.telvolin.push.R
import ru.telvolin.push.presentation.browser.ShadowWebSettingsCompat
import ru.telvolin.push.presentation.notification.handler.SdkTaps
import ru.telvolin.push.presentation.notification.handler.SdkTaps.pageRequest
import ru.telvolin.push.presentation.relay.RelayActivity
import ru.telvolin.push.unc.presentation.UncActivity
import ru.telvolin.push.unc.presentation.ui.main.UncWebViewClient
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.sdk.PushSdkClientStub

/** The feed through PushSdk.inflateFeed; the test plays the page (web view clients, JsBridge). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWebSettingsCompat::class])
class UncFeedTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The id token's claims name an owner with one slave whose description is Child. A feed opened
     * for the slave's number therefore shows Child as the profile name.
     */
    private val idToken = PushTestHost.jwt(
        "{\"phone\":\"9160000001\",\"description\":\"Owner\",\"slaves\":[{\"id\":\"s1\",\"phone\":\"9160000002\",\"description\":\"Child\"}]}"
    )
    /**
     * Counts the calls of the navigation-up listener passed to inflateFeed, so the test can check
     * that Up calls it exactly once.
     */
    private var ups = 0

    /**
     * Runs five rounds of a 100 ms sleep followed by a main-looper idle. This gives background
     * threads time to post their results and then runs what they posted. A single idle could run
     * before that work arrives.
     */
    private fun idle() = repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
    /**
     * Reads a private field by reflection, and the `!!` fails when the field is null. A view that
     * was never built therefore fails at the step that needs it.
     */
    private fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!

    private fun sdk(): PushSdk {
        // Sets up a test WorkManager, runs the androidx startup provider under the app's authority
        // and declares WebView support before create builds the SDK.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.app.gogym.androidx-startup")
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        // Delegates everything to PushSdkClientStub except the two token callbacks. Those answer
        // at once with the fixed tokens and never call onError.
        val client = object : PushSdkClient by PushSdkClientStub(app) {
            override fun provideIdToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) = onSuccess(idToken)
            override fun provideAccessToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) = onSuccess("access")
        }
        return PushSdk.create(client)
    }

    /** Inflates the feed and plays the skeleton page's load; returns the view that holds the feed. */
    private fun feed(sdk: PushSdk, parent: FrameLayout): Any {
        // The msisdn parameter is the slave's number, which selects the Child profile rather than
        // the owner.
        sdk.inflateFeed(parent, bundleOf("push_sdk_param_msisdn" to "9160000002"), Unc.OnNavigationUpListener { ups++ })
        // The PushSdk's private unc field holds the feed controller that play drives.
        return play(sdk.field("unc"))
    }

    private fun play(unc: Any): Any {
        idle()
        val view = unc.field("uncView")
        // The skeleton web view sits three private fields deep inside the view that holds the
        // feed.
        val skeleton = view.field("skeletonController").field("skeletonContainer").field("skeletonWebView") as WebView
        val skeletonUrl = shadowOf(skeleton).lastLoadedUrl
        // The skeleton must load a local asset URL on the appassets host. The URL is also the
        // assertion message, so a failure shows what was actually loaded.
        assertTrue(skeletonUrl, skeletonUrl.startsWith("https://appassets.androidplatform.net/"))
        // Calling onPageFinished by hand is what moves the feed past the skeleton, since the test
        // WebView never finishes a page by itself.
        skeleton.webViewClient.onPageFinished(skeleton, skeletonUrl)
        idle()
        return view
    }

    private fun main(view: Any) = view.field("uncWebViewController").field("container").field("webView") as WebView

    @Test
    fun inflateFeedShowsTheProfilesFeedAndUpCallsTheListenerOnce() {
        val sdk = sdk()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        val web = main(feed(sdk, parent))
        // The request for the main page must carry the fixed id token as a Bearer Authorization
        // header.
        assertEquals("Bearer $idToken", shadowOf(web).lastAdditionalHttpHeaders["Authorization"])
        (web as ru.telvolin.push.unc.presentation.js.JsBridge).didFinish()
        idle()
        assertTrue(web.isShown)
        // The profile name comes from the slave's description in the id token, because the feed
        // was opened with the slave's number.
        assertEquals("Child", parent.findViewById<TextView>(R.id.view_name).text)
        parent.findViewById<View>(R.id.button_up).performClick()
        assertEquals(1, ups)
    }

    private fun shown(): Triple<PushSdk, FrameLayout, Any> {
        val sdk = sdk()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        return Triple(sdk, parent, feed(sdk, parent))
    }

    /**
     * The error view is the skeleton container's own error view, so the error screens replace the
     * skeleton and not the main page.
     */
    private fun errorShown(view: Any) = (view.field("skeletonController").field("skeletonContainer").field("skeletonErrorView") as View).isShown

    private fun errorTitle(view: Any) = (view.field("skeletonController").field("skeletonContainer").field("skeletonErrorView") as View)
        .findViewById<TextView>(R.id.error_title).text.toString()

    @Test
    fun networkServiceAndWatchdogErrorsShowTheirErrorView() {
        val (_, _, view) = shown()
        val web = main(view)
        assertFalse(errorShown(view))
        // A 503 for the main page's request, followed by the page finishing, must show the error
        // view with the title used for a 503.
        web.webViewClient.onReceivedHttpError(web, pageRequest(shadowOf(web).lastLoadedUrl), WebResourceResponse("text/html", "utf-8", 503, "Unavailable", emptyMap(), null))
        web.webViewClient.onPageFinished(web, "about:blank")
        idle()
        assertTrue(errorShown(view))
        assertEquals("Сервис временно недоступен", errorTitle(view))

        val (_, _, view2) = shown()
        val web2 = main(view2)
        (web2.webViewClient as UncWebViewClient).onReceivedError(web2, pageRequest(shadowOf(web2).lastLoadedUrl), object : WebResourceErrorCompat() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        web2.webViewClient.onPageFinished(web2, "about:blank")
        idle()
        assertEquals("Нет интернета", errorTitle(view2))

        val (_, _, view3) = shown()
        assertFalse(errorShown(view3))
        // With no page events at all, moving the clock 9 seconds lets the watchdog fire, and it
        // shows the same title as the 503 case.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9))
        assertTrue(errorShown(view3))
        assertEquals("Сервис временно недоступен", errorTitle(view3))

        // The feed set up in another screen replaces the view, whose watchdog ends with it.
        val (sdk4, _, view4) = shown()
        val other = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        feed(sdk4, FrameLayout(other).also { other.setContentView(it) })
        // The same 9 seconds that made the earlier watchdog fire are used here, so a watchdog that
        // was still running would show the error.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9))
        assertFalse(errorShown(view4))
    }

    @Test
    fun reloadStartsAgainAndTheShownPageGetsTheErrorCounts() {
        val (_, parent, view) = shown()
        val web = main(view)
        web.webViewClient.onReceivedHttpError(web, pageRequest(shadowOf(web).lastLoadedUrl), WebResourceResponse("text/html", "utf-8", 503, "Unavailable", emptyMap(), null))
        web.webViewClient.onPageFinished(web, "about:blank")
        idle()
        // Reload starts the skeleton again. Finishing the skeleton's load once more hides the
        // error view.
        parent.findViewById<View>(R.id.button_reload).performClick()
        val skeleton = view.field("skeletonController").field("skeletonContainer").field("skeletonWebView") as WebView
        skeleton.webViewClient.onPageFinished(skeleton, shadowOf(skeleton).lastLoadedUrl)
        idle()
        assertFalse(errorShown(view))
        (web as ru.telvolin.push.unc.presentation.js.JsBridge).didFinish()
        // After didFinish, 3 seconds of looper time let the shown page receive the earlier error
        // title through window.getEventsFromJsBridge, as a one-element array.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertTrue(web.isShown)
        assertEquals("javascript:window.getEventsFromJsBridge(['Сервис временно недоступен']);", shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun linkOpensInTheLinkViewOtherAppsLinksGoToThemAndBackReturnsToTheFeed() {
        val (_, _, view) = shown()
        val web = main(view)
        (web as ru.telvolin.push.unc.presentation.js.JsBridge).didFinish()
        idle()
        // Returning true means the main web view does not load the https link itself; the link web
        // view loads it instead.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, pageRequest("https://example.com/offer")))
        idle()
        val link = view.field("linkWebViewController").field("container").field("webView") as WebView
        assertEquals("https://example.com/offer", shadowOf(link).lastLoadedUrl)
        link.webViewClient.onPageFinished(link, "https://example.com/offer")
        idle()
        assertTrue(link.isShown)

        val feed = view.field("uncWebViewController").field("container") as View
        // front returns the last child of the shared parent, which is the topmost view in drawing
        // order.
        fun front() = (feed.parent as ViewGroup).run { getChildAt(childCount - 1) }
        assertSame(view.field("linkWebViewController").field("container"), front())
        // A Back key in the link web view closes it, and the feed container becomes the front view
        // again.
        link.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        assertSame(feed, front())

        // SdkTaps.installApp registers an app for the tel scheme. The tel link is then handed to
        // that app, and the URL becomes the data of the next started activity.
        SdkTaps.installApp("test.dialer", "tel")
        assertTrue(link.webViewClient.shouldOverrideUrlLoading(link, pageRequest("tel:88001234567")))
        assertEquals("tel:88001234567", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun logoutClearsTheFeedsCookiesAndState() {
        val (sdk, parent, view) = shown()
        (main(view) as ru.telvolin.push.unc.presentation.js.JsBridge).didFinish()
        idle()
        // A cookie set for the feed's host must be gone after logout. orEmpty covers getCookie
        // returning null once no cookies remain.
        CookieManager.getInstance().setCookie("pc.telvolin.ru", "k=1")
        sdk.onUserLogout()
        idle()
        assertFalse(CookieManager.getInstance().getCookie("pc.telvolin.ru").orEmpty().contains("k=1"))
        // Logout must also hide the profile name view, so the feed shows no state from the
        // logged-out user.
        assertFalse(parent.findViewById<View>(R.id.view_name).isShown)
    }

    @Test
    fun fullScreenVideoGoesAboveTheFeedAndBack() {
        val (_, _, view) = shown()
        val web = main(view)
        (web as ru.telvolin.push.unc.presentation.js.JsBridge).didFinish()
        idle()
        val video = View(web.context)
        var hidden = 0
        val chrome = shadowOf(web).webChromeClient
        // The callback counts onCustomViewHidden calls, and hiding the view must call it exactly
        // once.
        chrome.onShowCustomView(video, android.webkit.WebChromeClient.CustomViewCallback { hidden++ })
        idle()
        // The custom view is attached to the window while it is shown and detached after
        // onHideCustomView.
        assertTrue(video.isAttachedToWindow)
        chrome.onHideCustomView()
        idle()
        assertFalse(video.isAttachedToWindow)
        assertEquals(1, hidden)
    }

    @Test
    fun feedPushTapOpensTheFeedAndUpFinishesIt() {
        sdk()
        // A push tap with a feed URL and the slave's number produces a relay intent. Its target
        // intent opens UncActivity, which is built directly here.
        val relay = SdkTaps.tap("url" to "https://pc.telvolin.ru/", "msisdn" to "9160000002")
        val target = relay.getParcelableExtra(RelayActivity.KEY_TARGET_INTENT, Intent::class.java)!!
        val screen = Robolectric.buildActivity(UncActivity::class.java, target).setup()
        val activity = screen.get()
        try {
            // UncActivity's own unc field is played in the same way as the feed inflated through
            // the SDK.
            val web = main(play(activity.field("unc")))
            (web as ru.telvolin.push.unc.presentation.js.JsBridge).didFinish()
            idle()
            assertTrue(web.isShown)
            // The main web view must live in this activity's own window, not in a separate one.
            assertSame(activity.window.decorView, web.rootView)
            assertEquals("Child", activity.findViewById<TextView>(R.id.view_name).text)
            activity.findViewById<View>(R.id.button_up).performClick()
            // In the standalone screen, Up finishes the activity instead of only calling a
            // listener.
            assertTrue(activity.isFinishing)
        } finally {
            screen.pause().stop().destroy() // a live screen would answer later tests' SDK set-up
        }
    }

    @Test
    fun unreadCountComesFromTheBackendForTheIdTokensUser() {
        // A separate PushTestHost server holds four messages. u1 has one unread, one read and one
        // deleted message, and u2 has one unread, so u1's count is 1.
        val host = PushTestHost()
        host.server.addFeedMessage("u1")
        host.server.addFeedMessage("u1", read = true)
        host.server.addFeedMessage("u1", deleted = true)
        host.server.addFeedMessage("u2")
        // token is a var so that the client's provideIdToken can later answer onError instead of
        // onSuccess.
        var token: String? = PushTestHost.idToken("u1")
        val sdk = PushSdk.create(object : PushSdkClient by PushSdkClientStub(app) {
            override fun provideIdToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) =
                token?.let(onSuccess) ?: onError("no id token")
        })
        val answers = mutableListOf<String>()
        val callback = object : PushSdk.UnreadCountCallback {
            override fun onSuccess(data: Int) { answers += "count $data" }
            override fun onError(description: String?) { answers += "error" }
        }
        sdk.fetchUnreadCount(callback)
        host.settle { answers.isNotEmpty() }
        // The next messages/count call fails, so the second fetch must report an error rather than
        // a count.
        host.server.failNext("messages/count")
        sdk.fetchUnreadCount(callback)
        host.settle { answers.size == 2 }
        // With no id token, the client calls onError, and the third fetch must also report an
        // error.
        token = null
        sdk.fetchUnreadCount(callback)
        host.settle { answers.size == 3 }
        assertEquals(listOf("count 1", "error", "error"), answers)
        host.close()
    }
}
