/*
 * Drives pushes end to end as the host app receives them. Each test starts the SDK through a
 * MessagingService that gets a new token, and delivers messages through further service instances.
 * It then inspects the notifications posted to the NotificationManager shadow, the analytics
 * events, the callbacks PushTestHost recorded, and the intents that notifications and screens
 * start. The SDK finishes its work asynchronously, so lookups poll with await.
 */
package ru.telvolin.push.sdk

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import androidx.core.app.JobIntentService
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.app.gogym.data.service.MessagingService
import com.google.firebase.messaging.RemoteMessage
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telvolin.push.NotificationPublishService
import ru.telvolin.push.PushTestHost
import ru.telvolin.push.data.model.MessageType
import ru.telvolin.push.data.model.PushHandler
import ru.telvolin.push.data.model.PushType
import ru.telvolin.push.data.model.UriType
import ru.telvolin.push.databinding.PushsdkActivityPermissionsBinding
import ru.telvolin.push.metrica.EventKey
import ru.telvolin.push.metrica.PushSdkEvent
import ru.telvolin.push.metrica.PushSdkEventListener
import ru.telvolin.push.presentation.permissions.PermissionActivity
import ru.telvolin.push.presentation.relay.RelayActivity
import ru.telvolin.push.utils.extensions.getPushType
import ru.telvolin.push.utils.extensions.putPushType

/**
 * The push path as the app joins it: FCM (played here) hands a message to the app's MessagingService,
 * the SDK shows it through the NotificationManager, and its intents are sent as a tap or a swipe would.
 */
@RunWith(RobolectricTestRunner::class)
class PushPathTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)
    private lateinit var host: PushTestHost
    private val events = mutableListOf<PushSdkEvent>()
    /**
     * One entry per analytics event, recording whether the listener ran on the main looper's
     * thread.
     */
    private val onMainThread = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        // The push backend stand-in; each test starts as a new process would, with no SDK yet.
        host = PushTestHost()
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() = host.close()

    /** FCM starts the app's messaging service with a token; the service sets the SDK up. */
    private fun start(): PushSdk {
        // A new service instance, as FCM would create one. Idling runs what the SDK set-up posted
        // before MessagingService.pushSdk is read.
        Robolectric.setupService(MessagingService::class.java).onNewToken("fcm-token-1")
        idle()
        // The listener is attached only after start, so events fired during set-up are not
        // recorded.
        return MessagingService.pushSdk.also {
            it.setAnalyticsEventListener(object : PushSdkEventListener {
                override fun onPushSdkEvent(event: PushSdkEvent) {
                    onMainThread += Looper.myLooper() == Looper.getMainLooper()
                    events += event
                }
            })
        }
    }

    /** FCM delivers a message with this data. */
    private fun deliver(vararg data: Pair<String, String>) {
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(RemoteMessage(bundleOf(*data)))
        idle()
    }

    /**
     * The id field names the notification, and inform-id is what callbacks report. For example,
     * push("s", ...) gives the ids s and inform-s.
     */
    private fun push(id: String, url: String, vararg more: Pair<String, String>) =
        arrayOf("inform-id" to "inform-$id", "id" to id, "title" to "Title $id", "text" to "Text $id", "url" to url, *more)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> await(get: () -> T?): T {
        // Up to 300 rounds of idling with 20 ms sleeps, about 6 s. Unlike SdkTaps.waitUntil, this
        // throws on timeout.
        repeat(300) { idle(); get()?.let { return it }; Thread.sleep(20) }
        throw AssertionError("timed out")
    }

    private fun shown(id: String): Notification =
        await { shadowOf(manager).getNotification(id.hashCode()) }

    /**
     * The latest event with that name, so a repeated event is read at its newest.
     */
    private fun event(name: String): PushSdkEvent = await { events.lastOrNull { it.name == name } }

    /** The callbacks that reached the push backend: inform id and status. */
    private fun callbacks(): List<Pair<String, String>> {
        host.settle()
        return host.server.callbacks.map { it.getString("informId") to it.getString("status") }
    }

    private fun target(pending: android.app.PendingIntent): Intent = shadowOf(pending).savedIntent

    @Test
    fun pushHandlerRouting() {
        val sdk = start()
        fun handler(vararg data: Pair<String, String>) = sdk.definePushHandler(RemoteMessage(bundleOf(*data)).toIntent())

        // ums-app-command marks a command for the app, and the handler carries the command name
        // and its ums-data.
        val command = handler("inform-id" to "1", "ums-app-command" to "open", "ums-data" to "d") as PushHandler.App
        assertEquals("open", command.command.command)
        assertEquals("d", command.command.data)
        assertTrue(handler("inform-id" to "2", "ums-sdk-command" to "unknown") is PushHandler.Sdk)
        // Without inform-id the result is Unknown, even with a title and a link.
        assertTrue(handler("title" to "no inform id", "url" to "https://site.example") is PushHandler.Unknown)
        assertTrue(handler(*push("shown", "https://site.example")) is PushHandler.Sdk)
        // definePushHandler also acts on the push, which gets posted here. Waiting for that
        // notification gives the earlier command time to be handled.
        shown("shown")
        // The SDK command, queued before, was handled silently.
        assertNull(shadowOf(manager).getNotification("2".hashCode()))
    }

    @Test
    fun pushTypeResolution() {
        val sdk = start()
        fun type(vararg data: Pair<String, String>) =
            RemoteMessage(bundleOf(*data)).toIntent().also { sdk.definePushHandler(it) }.getPushType()!!
        val video = "video-attachment-url" to "https://video.example/v.m3u8"

        // A feed link or a payment link wins over a video attachment; only a plain web link with a
        // video becomes Video.
        assertTrue(type("inform-id" to "1", "url" to "https://pc.telvolin.ru/", video) is PushType.Unc)
        assertTrue(type("inform-id" to "2", "url" to "https://qr.nspk.ru/AD1?bank=100000000001", video) is PushType.Payment)
        assertEquals("https://video.example/v.m3u8", (type("inform-id" to "3", "url" to "https://site.example", video) as PushType.Video).videoUri)
        assertTrue(type("inform-id" to "4", "url" to "https://site.example").uriType is UriType.WebLink)
        // A store link becomes a DeepLink whose package name is the link's id parameter, and no
        // url at all gives RawLink.
        assertEquals("com.other.app", (type("inform-id" to "5", "url" to "market://details?id=com.other.app").uriType as UriType.DeepLink).packageName)
        assertTrue(type("inform-id" to "6").uriType is UriType.RawLink)
        shown("6") // all six were shown, in turn
    }

    @Test
    fun messageIdChoice() {
        start()
        // These four messages show which field names the notification. id beats storeID and
        // google.message_id, storeID beats google.message_id, message_id is used when it is alone,
        // and otherwise inform-id is used. So the first message is filed under a and the fourth
        // under i4.
        deliver("inform-id" to "i1", "id" to "a", "storeID" to "b", "google.message_id" to "c")
        deliver("inform-id" to "i2", "storeID" to "d", "google.message_id" to "e")
        deliver("inform-id" to "i3", "message_id" to "f")
        deliver("inform-id" to "i4")
        listOf("a", "d", "f", "i4").forEach { shown(it) }
        // No notification exists under any field that lost, so each message was shown once.
        listOf("b", "c", "e", "i1", "i2", "i3").forEach { assertNull(shadowOf(manager).getNotification(it.hashCode())) }
    }

    @Test
    fun notificationsDisabled() {
        val sdk = start()
        assertTrue(sdk.areNotificationsEnabled())
        shadowOf(manager).setNotificationsEnabled(false)
        assertFalse(sdk.areNotificationsEnabled())
        shadowOf(manager).setNotificationsEnabled(true)
        // One muted SDK channel is enough.
        manager.createNotificationChannel(NotificationChannel("Media channel ID", "Media", NotificationManager.IMPORTANCE_NONE))
        // The media channel now has importance none, so the SDK reports notifications disabled
        // although the app-wide switch is on.
        assertFalse(sdk.areNotificationsEnabled())
    }

    @Test
    fun simplePushIsShownAndReportedDelivered() {
        start()
        // The attachment is an app resource URI, which gives the notification the big-picture
        // template.
        deliver(*push("s", "https://site.example/page", "attachment-url" to "android.resource://${app.packageName}/drawable/ic_logo_mts"))

        val shown = shown("s")
        assertEquals("ru.telvolin.push.sdk", shown.channelId)
        assertEquals("Title s", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Text s", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The small icon and the accent colour come from the host app's resources.
        assertEquals(com.app.gogym.R.mipmap.ic_launcher, shown.smallIcon.resId)
        assertEquals(ContextCompat.getColor(app, com.app.gogym.R.color.gogym_icon), shown.color)
        assertEquals(Notification.BigPictureStyle::class.java.name, shown.extras.getString(Notification.EXTRA_TEMPLATE))
        // The delivered event names its content as text, and the backend gets exactly one
        // delivered callback carrying the inform id.
        assertEquals("text", event("vnt_push_delivered").toBundle().getString(EventKey.KEY_EVENT_CONTENT))
        assertEquals(listOf("inform-s" to "delivered"), callbacks())
    }

    @Test
    fun paymentVideoAndFeedPushesGetTheirOwnNotifications() {
        start()
        deliver(*push("p", "https://qr.nspk.ru/AD1?bank=100000000001"))
        deliver(*push("v", "https://site.example", "video-attachment-url" to "https://video.example/v.m3u8"))
        deliver(*push("f", "https://pc.telvolin.ru/"))

        // A payment push gets its own channel and the collapsed payment layout, and its tap opens
        // the bank chooser directly, with no relay.
        val payment = shown("p")
        assertEquals("ru.telvolin.push.sdk.payment", payment.channelId)
        assertEquals(ru.telvolin.push.R.layout.pushsdk_layout_nspk_collapsed, payment.contentView.layoutId)
        assertEquals("ru.telvolin.push.nspk.presentation.NspkActivity", target(payment.contentIntent).component?.className)

        val video = shown("v")
        // A video push goes to the media channel with one Play action, which starts the player
        // screen with action_start.
        assertEquals("Media channel ID", video.channelId)
        assertEquals("Play", video.actions.single().title)
        val play = target(video.actions.single().actionIntent)
        assertEquals("ru.telvolin.push.player.SdkPlayerActivity", play.component?.className)
        assertEquals("action_start", play.action)

        // A feed push tap goes through RelayActivity, whose KEY_TARGET_INTENT extra opens the feed
        // screen.
        val feed = target(shown("f").contentIntent)
        assertEquals(RelayActivity::class.java.name, feed.component?.className)
        val feedTarget = feed.getParcelableExtra(RelayActivity.KEY_TARGET_INTENT, Intent::class.java)
        assertEquals("ru.telvolin.push.unc.presentation.UncActivity", feedTarget?.component?.className)
        // Delivery is reported for the video and the feed push, not for the payment.
        val delivered = await { events.filter { it.name == "vnt_push_delivered" }.takeIf { it.size == 2 } }
        assertEquals(listOf("video", "text"), delivered.map { it.toBundle().getString(EventKey.KEY_EVENT_CONTENT) })
    }

    @Test
    fun tapOnAWebPushOpensThePage() {
        start()
        deliver(*push("w", "https://site.example/page"))
        // On the shadow, send() records the started activity instead of opening it.
        shown("w").contentIntent.send()

        // The page itself can't be created here: Robolectric's WebView has no WebView APK behind it.
        val started = shadowOf(app).nextStartedActivity
        assertEquals("ru.telvolin.push.presentation.browser.SdkWebActivity", started.component?.className)
        assertEquals("inform-w", started.getStringExtra("inform-id"))
        assertEquals("gogym.app", started.getStringExtra("KEY_CLIENT_APP"))
    }

    @Test
    fun tapOnAFeedPushGoesThroughTheRelayToTheFeed() {
        start()
        deliver(*push("f", "https://pc.telvolin.ru/"))
        shown("f").contentIntent.send()

        val relay = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(RelayActivity::class.java, relay).setup().get()
        // Waiting for the tap event first lets the relay's reporting run, and the feed screen's
        // start is then polled as well.
        event("vnt_push_tap")
        assertEquals("ru.telvolin.push.unc.presentation.UncActivity", await { shadowOf(app).nextStartedActivity }.component?.className)
        assertTrue(activity.isFinishing)
        // Sorted by status, so the check does not depend on the order in which the callbacks
        // arrive.
        assertEquals(listOf("inform-f" to "delivered", "inform-f" to "open"), callbacks().sortedBy { it.second })
        // Every event in this test, including the tap the relay reported, reached the listener on
        // the main thread.
        assertTrue(onMainThread.all { it })
    }

    @Test
    fun tapTargetsInAnotherAppAndTheLauncher() {
        // The React Native host's launcher activity, which this build doesn't hold.
        val launcher = ComponentName(app, "com.app.gogym.MainActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(launcher)
            // The MAIN action with the LAUNCHER category makes the launcher the target for a push
            // whose text is no link.
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        start()
        deliver(*push("m", "market://details?id=com.other.app"))
        deliver(*push("r", "plain text"))
        // The intent the relay would start for that push's notification tap.
        fun relayed(id: String) = target(shown(id).contentIntent).getParcelableExtra(RelayActivity.KEY_TARGET_INTENT, Intent::class.java)!!

        // The store link is passed on unchanged as the target's data, while text that is no link
        // targets the launcher.
        assertEquals(Uri.parse("market://details?id=com.other.app"), relayed("m").data)
        assertEquals(launcher.className, relayed("r").component?.className)
    }

    @Test
    fun aUrlThatTheClientHandlesGoesToItsHandler() {
        val handled = mutableListOf<Uri>()
        // Delegates everything to the stub client except handlers, where one handler claims a
        // single custom scheme.
        val client = object : PushSdkClient by PushSdkClientStub(app) {
            override val handlers = listOf(object : PushUrlHandler {
                override fun canHandle(uri: Uri) = uri.scheme == "gogym"
                override fun handle(uri: Uri, context: Context?, onHandled: () -> Unit) { handled += uri; onHandled() }
            })
        }
        // Set directly instead of through start(), so the delivery below uses this client; no
        // listener is attached.
        MessagingService.pushSdk = PushSdk.create(client)
        deliver(*push("h", "gogym://club/7"))
        assertEquals(Uri.parse("gogym://club/7"), await { handled.firstOrNull() })
        // A link the client handles goes to its handler and is never shown as a notification.
        assertNull(shadowOf(manager).getNotification("h".hashCode()))
    }

    @Test
    fun swipeReportsTheContentType() {
        start()
        deliver(*push("s", "https://site.example"))
        // The delete intent is what a swipe sends, and the SDK reports it with the push's content
        // type.
        shown("s").deleteIntent.send()
        assertEquals("text", event("vnt_push_swipe").toBundle().getString(EventKey.KEY_EVENT_CONTENT))
    }

    @Test
    fun emulatedPushesTakeTheSamePath() {
        val sdk = start()
        // Both emulated pushes take the normal delivery path and are told apart from others by the
        // fixed title they carry.
        sdk.emulateSilentPush()
        sdk.emulatePush(withVideo = true)
        fun emulated() = shadowOf(manager).allNotifications.filter { it.extras.getString(Notification.EXTRA_TITLE) == "Тестовый пуш SDK" }
        assertEquals("Media channel ID", await { emulated().firstOrNull() }.channelId)
        // The silent push went back to the app as a command: nothing else was shown.
        assertEquals(1, emulated().size)
    }

    @Test
    fun sdkAsksForTheNotificationPermission() {
        shadowOf(app).denyPermissions(POST_NOTIFICATIONS)
        start()
        // Several activities can be started during set-up, so started intents are drained until
        // the permission screen appears; first throws if it never does.
        val asked = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == PermissionActivity::class.java.name }
        val activity = Robolectric.buildActivity(PermissionActivity::class.java, asked).setup().get()
        // The generated binding is bound to the content frame's first child, which is the layout's
        // root view.
        val binding = PushsdkActivityPermissionsBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))

        binding.buttonPermit.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The shadow only records the request, so the grant is fed back by hand, after which the
        // screen finishes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun publishServiceHandsWorkToThePushHandler() {
        start()
        // The work carries what the publish service reads: the message type Push and an already
        // resolved Simple type with a web link.
        val work = RemoteMessage(bundleOf(*push("j", "https://site.example"))).toIntent()
            .putExtra("KEY_MESSAGE_TYPE", MessageType.Push)
            .apply { putPushType(PushType.Simple(UriType.WebLink("https://site.example", ""))) }
        val service = Robolectric.setupService(NotificationPublishService::class.java)
        // onHandleWork is protected in JobIntentService, so it is invoked by reflection on the
        // service instance that was set up.
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, work)
        assertEquals("Title j", shown("j").extras.getString(Notification.EXTRA_TITLE))
    }
}
