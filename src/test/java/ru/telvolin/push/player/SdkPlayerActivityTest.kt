/*
 * Drives SdkPlayerActivity from a video push's notification. The test starts the SDK, posts a push
 * with a page link and a video URL, takes the play action's intent, and waits until the player
 * reports Playing. ShadowMediaPlayer supplies a ten-second clip and its clock, and media always
 * holds the latest created shadow, so tests can tell whether playback was restarted. Tests cover
 * the tap and play intents, a client-provided player, the controls and their hiding, the banner
 * after a fifth of the clip, the error view with retry, and the end of the clip opening the
 * launcher.
 */
package ru.telvolin.push.player

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import ru.telvolin.push.R
import ru.telvolin.push.player.widgets.FlowWidget
import ru.telvolin.push.player.widgets.SdkVideoView
import ru.telvolin.push.presentation.browser.SdkWebActivity
import ru.telvolin.push.presentation.notification.handler.SdkTaps
import ru.telvolin.push.presentation.notification.handler.SdkTaps.app
import ru.telvolin.push.presentation.notification.handler.SdkTaps.waitUntil
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient

@RunWith(RobolectricTestRunner::class)
class SdkPlayerActivityTest {
    private val video = "https://cdn.example.org/clip.mp4"
    private val page = "https://shop.operator.example/offer"
    /**
     * Replaced on every MediaPlayer creation; comparing references shows whether the player made a
     * new MediaPlayer.
     */
    private var media: ShadowMediaPlayer? = null
    /**
     * A getter, so each read lists the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun setUp() {
        // A ten-second stream that is ready at once; the shadow's clock plays it.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        // Every new MediaPlayer's shadow replaces media, so the field always points at the player
        // created last.
        ShadowMediaPlayer.setCreateListener { _, shadow -> media = shadow }
    }

    /** The video push's notification as the SDK posts it. */
    private fun notification(client: PushSdkClient = SdkTaps.appClient()): Notification {
        // The started SDK is kept so post can hand later pushes to it.
        sdk = SdkTaps.startSdk(client)
        // The notification view subscribes to its (replay-less) event bus on a background thread:
        // a push handed over at the very moment of the start can be lost, so it comes a moment later.
        Thread.sleep(300)
        return post("url" to page, "video-attachment-url" to video)
    }

    private lateinit var sdk: PushSdk

    private fun post(vararg data: Pair<String, String>): Notification {
        sdk.definePushHandler(SdkTaps.message(*data))
        // Blocks until at least one notification appears; single() then fails if more than one was
        // posted.
        waitUntil { notifications.isNotEmpty() }
        return notifications.single()
    }

    private val opened = mutableListOf<ActivityController<SdkPlayerActivity>>()

    /** Ends the screens, so that none of them hears the next test's SDK start. */
    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    /**
     * Defaults to the play action's saved intent from a fresh notification. The controller is
     * recorded before the wait, so tearDown destroys it even if Playing never comes.
     */
    private fun play(intent: Intent = shadowOf(notification().actions[0].actionIntent).savedIntent): ActivityController<SdkPlayerActivity> =
        Robolectric.buildActivity(SdkPlayerActivity::class.java, intent).setup().also { opened += it }
            .also { controller -> waitUntil { controller.get().state == PlaybackState.Playing } }

    /**
     * ViewModelProvider returns the activity's existing PlayerViewModel, so this reads the live
     * player's last state.
     */
    private val SdkPlayerActivity.state get() = ViewModelProvider(this)[PlayerViewModel::class.java].getLastPlaybackState()
    private val SdkPlayerActivity.videoView get() = findViewById<SdkVideoView>(R.id.video_view)
    private fun <T : View> SdkPlayerActivity.widget(id: Int) = findViewById<T>(id)

    /** The view under [view] that shows [text]. */
    private fun find(view: View, text: Int): View? = when {
        view is TextView && view.text == app.getString(text) -> view
        // Searches depth-first and returns the first match among the children.
        view is ViewGroup -> view.children.firstNotNullOfOrNull { find(it, text) }
        else -> null
    }

    /**
     * Runs main-looper tasks that fall due within millis of simulated time.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun playActionOrTapOpensThePlayerWithThePushVideo() {
        val shown = notification()
        val action = shadowOf(shown.actions[0].actionIntent).savedIntent
        // The notification's tap also opens SdkPlayerActivity.
        assertEquals(SdkPlayerActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component?.className)
        val controller = play(action)
        // The media player was given the push's video URL.
        assertEquals(DataSource.toDataSource(app, Uri.parse(video), null), media!!.dataSource)
        // Opening the player clears the notification.
        assertTrue(notifications.isEmpty())
        // The same push again keeps its playback.
        val playing = media
        controller.newIntent(action)
        idle(100)
        assertSame(playing, media)
        assertEquals(PlaybackState.Playing, controller.get().state)

        val own = Intent().setClassName(app, "com.app.gogym.OwnPlayer")
        // Delegates every client call to the app client except provideVideoPlayerIntent, which
        // returns own.
        val client = object : PushSdkClient by SdkTaps.appClient() {
            override fun provideVideoPlayerIntent() = own
        }
        val ownShown = notification(client)
        // Both the tap and the play action carry the client's intent, with the video URL as an
        // extra.
        for (pending in listOf(ownShown.contentIntent, ownShown.actions[0].actionIntent)) {
            val intent = shadowOf(pending).savedIntent
            assertEquals("com.app.gogym.OwnPlayer", intent.component?.className)
            assertEquals(video, intent.getStringExtra("video-attachment-url"))
        }
    }

    @Test
    fun playPauseSeekControlsAndClose() {
        val activity = play().get()
        assertTrue(activity.videoView.isPlaying)
        // Only events with tap in the name are kept; the push tap must come before the play tap.
        assertEquals(listOf("vnt_push_tap", "vnt_push_play_tap"), SdkTaps.events.filter { "tap" in it })

        val mediaController = activity.widget<FlowWidget>(R.id.media_controller)
        find(mediaController, R.string.player_pause)!!.performClick()
        assertFalse(activity.videoView.isPlaying)
        find(mediaController, R.string.player_play)!!.performClick()
        assertTrue(activity.videoView.isPlaying)

        val seekBar = mediaController.findViewsOfType(SeekBar::class.java).single()
        // Acts out a drag: start tracking, set progress to 6,000 ms, stop tracking. Idling 50 ms
        // then lets the seek land.
        shadowOf(seekBar).onSeekBarChangeListener.apply {
            onStartTrackingTouch(seekBar)
            seekBar.progress = 6_000
            onStopTrackingTouch(seekBar)
        }
        idle(50)
        assertTrue(activity.videoView.currentPosition >= 6_000)

        val toolBar = activity.widget<FlowWidget>(R.id.tool_bar)
        // A first tap on the video followed by 300 ms leaves both bars hidden, and a second tap
        // shows them again without idling.
        activity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle(300)
        assertFalse(mediaController.isShowing || toolBar.isShowing)
        activity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertTrue(mediaController.isShowing && toolBar.isShowing)

        // The tool bar's up button closes the player.
        find(toolBar, R.string.player_up)!!.performClick()
        idle(100)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bannerOpensThePushLinkOnceAFifthIsPlayed() {
        val controller = play()
        val activity = controller.get()
        // A second push reaches the open player: its video plays, and its link is the banner's.
        val first = media
        // The second push has its own inform-id, link and video URL, so a new MediaPlayer shows
        // that it took over.
        val second = post("inform-id" to "inform-2", "url" to "https://example.org/2", "video-attachment-url" to "$video?2")
        controller.newIntent(shadowOf(second.actions[0].actionIntent).savedIntent)
        waitUntil { activity.state == PlaybackState.Playing && media !== first }
        val banner = activity.widget<FlowWidget>(R.id.adv_banner)
        assertFalse(banner.isShowing)
        // A fifth of the 10,000 ms clip is 2,000 ms, so idling 2,100 ms passes that mark; the
        // banner was hidden before it.
        idle(2_100)
        assertTrue(banner.isShowing)
        find(banner, R.string.player_banner_open)!!.performClick()
        // The banner opens the second push's link in SdkWebActivity with that push's inform-id,
        // and the player finishes.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SdkWebActivity::class.java.name, started.component?.className)
        assertEquals("inform-2", started.getStringExtra("inform-id"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun playbackErrorShowsTheErrorViewAndRetryPlaysAgain() {
        val activity = play().get()
        val failed = media!!
        // MEDIA_ERROR_UNKNOWN with the MEDIA_ERROR_IO extra must give PlaybackState.Error.Service,
        // show the error view and remove the banner view.
        failed.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        val errorView = activity.widget<FlowWidget>(R.id.error_view)
        assertEquals(PlaybackState.Error.Service, activity.state)
        assertTrue(errorView.isShowing)
        assertNull(activity.findViewById<View>(R.id.adv_banner))

        // Retry must create a new MediaPlayer and reach Playing; 300 ms later the error view is
        // hidden.
        find(errorView, R.string.player_retry)!!.performClick()
        waitUntil { activity.state == PlaybackState.Playing }
        assertNotSame(failed, media)
        idle(300)
        assertFalse(errorView.isShowing)
    }

    @Test
    fun theEndOfTheVideoStopsThePlayerAndOpensTheApp() {
        // Registers an activity with MAIN and LAUNCHER, so the player has an app entry to start
        // when the clip ends.
        val launcher = ComponentName(app, "com.app.gogym.MainActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        })
        val activity = play().get()
        // 10,100 ms passes the clip's 10,000 ms length.
        idle(10_100)
        assertEquals(launcher, shadowOf(activity).nextStartedActivity?.component)
        assertTrue(activity.isFinishing)
    }

    /**
     * Collects matching views depth-first, including the view itself.
     */
    private fun <T : View> View.findViewsOfType(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is ViewGroup -> children.toList().flatMap { it.findViewsOfType(type) }
        else -> emptyList()
    }
}
