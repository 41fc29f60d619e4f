package ru.telvolin.push.unc

import android.content.pm.PackageManager
import android.os.Looper
import android.util.Base64
import android.view.View
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.startup.InitializationProvider
import androidx.webkit.WebSettingsCompat
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import ru.telvolin.push.R
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.sdk.PushSdkClientStub

/** The feed through PushSdk.inflateFeed; the test plays the page (web view clients, JsBridge). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UncFeedTest.ShadowWebSettingsCompat::class])
class UncFeedTest {
    /** Robolectric's WebView says it darkens but throws when asked to. */
    @Implements(value = WebSettingsCompat::class, isInAndroidSdk = false)
    class ShadowWebSettingsCompat {
        companion object {
            @JvmStatic @Implementation
            fun setAlgorithmicDarkeningAllowed(settings: WebSettings, allow: Boolean) = Unit
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    private val idToken = b64("{\"alg\":\"none\"}") + "." + b64(
        "{\"phone\":\"9160000001\",\"description\":\"Owner\",\"slaves\":[{\"id\":\"s1\",\"phone\":\"9160000002\",\"description\":\"Child\"}]}"
    ) + ".sig"
    private var ups = 0

    private fun idle() = repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
    private fun Any.f(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!

    private fun sdk(): PushSdk {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.app.gogym.androidx-startup")
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        val client = object : PushSdkClient by PushSdkClientStub(app) {
            override fun provideIdToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) = onSuccess(idToken)
            override fun provideAccessToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) = onSuccess("access")
        }
        return PushSdk.create(client)
    }

    /** Inflates the feed and plays the skeleton page's load; returns the view that holds the feed. */
    private fun feed(sdk: PushSdk, parent: FrameLayout): Any {
        sdk.inflateFeed(parent, bundleOf("push_sdk_param_msisdn" to "9160000002"), Unc.OnNavigationUpListener { ups++ })
        idle()
        val view = sdk.f("unc").f("uncView")
        val skeleton = view.f("skeletonController").f("skeletonContainer").f("skeletonWebView") as WebView
        val skeletonUrl = shadowOf(skeleton).lastLoadedUrl
        assertTrue(skeletonUrl, skeletonUrl.startsWith("https://appassets.androidplatform.net/"))
        skeleton.webViewClient.onPageFinished(skeleton, skeletonUrl)
        idle()
        return view
    }

    private fun main(view: Any) = view.f("uncWebViewController").f("container").f("webView") as WebView

    @Test
    fun inflateFeedShowsTheProfilesFeedAndUpCallsTheListenerOnce() {
        val sdk = sdk()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        val web = main(feed(sdk, parent))
        assertEquals("Bearer $idToken", shadowOf(web).lastAdditionalHttpHeaders["Authorization"])
        (web as ru.telvolin.push.unc.presentation.js.JsBridge).didFinish()
        idle()
        assertTrue(web.isShown)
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

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun errorShown(view: Any) = (view.f("skeletonController").f("skeletonContainer").f("skeletonErrorView") as View).isShown

    @Test
    fun serviceErrorAndWatchdogShowTheErrorView() {
        val (_, _, view) = shown()
        val web = main(view)
        assertFalse(errorShown(view))
        web.webViewClient.onReceivedHttpError(web, request(shadowOf(web).lastLoadedUrl), WebResourceResponse("text/html", "utf-8", 503, "Unavailable", emptyMap(), null))
        web.webViewClient.onPageFinished(web, "about:blank")
        idle()
        assertTrue(errorShown(view))

        val (_, _, view2) = shown()
        assertFalse(errorShown(view2))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9))
        assertTrue(errorShown(view2))
    }

    @Test
    fun linkOpensInTheLinkView() {
        val (_, _, view) = shown()
        val web = main(view)
        (web as ru.telvolin.push.unc.presentation.js.JsBridge).didFinish()
        idle()
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, request("https://example.com/offer")))
        idle()
        val link = view.f("linkWebViewController").f("container").f("webView") as WebView
        assertEquals("https://example.com/offer", shadowOf(link).lastLoadedUrl)
        link.webViewClient.onPageFinished(link, "https://example.com/offer")
        idle()
        assertTrue(link.isShown)
    }

    @Test
    fun logoutClearsTheFeedsCookiesAndState() {
        val (sdk, parent, view) = shown()
        (main(view) as ru.telvolin.push.unc.presentation.js.JsBridge).didFinish()
        idle()
        CookieManager.getInstance().setCookie("pc.telvolin.ru", "k=1")
        sdk.onUserLogout()
        idle()
        assertFalse(CookieManager.getInstance().getCookie("pc.telvolin.ru").orEmpty().contains("k=1"))
        assertFalse(parent.findViewById<View>(R.id.view_name).isShown)
    }
}
