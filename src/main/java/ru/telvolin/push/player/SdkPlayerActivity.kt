/*
 * Plays, full screen, the video whose URI is parsed from the launching intent, and drives all of
 * its on-screen state from the PlaybackState values that PlayerViewModel publishes. The
 * stateObserver passes each state to a render method, which arranges the toolbar, progress bar,
 * error view, media controller and an ad banner. MediaPlayer listeners on SdkVideoView report
 * preparation, buffering, seeking, errors and completion back as view-model calls or as the
 * isSeeking and isBuffering flags. On pause the activity stores which root children are visible,
 * the controller state, a frame and the playback position; on Resumed it shows them again and
 * seeks back. Injection finishes asynchronously, so members that need injected objects check
 * isInitialized or catch the failure.
 */
package ru.telvolin.push.player

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.FrameLayout

import androidx.core.app.NotificationManagerCompat
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import ru.telvolin.components.extentions.defaultExceptionHandler
import ru.telvolin.push.R
import ru.telvolin.push.databinding.PushsdkActivityPlayerBinding
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.player.utils.WidgetAnimator
import ru.telvolin.push.player.widgets.FlowWidget
import ru.telvolin.push.player.widgets.FlowWidgetLayoutChangeListener
import ru.telvolin.push.player.widgets.SdkBanner
import ru.telvolin.push.player.widgets.SdkVideoView
import ru.telvolin.push.presentation.notification.handler.PushIntentHandler
import ru.telvolin.push.presentation.ui.Contract
import ru.telvolin.push.presentation.ui.SdkBaseActivity
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.extensions.applyBlur
import ru.telvolin.push.utils.extensions.checkForInternet
import ru.telvolin.push.utils.extensions.checkNoInternet
import ru.telvolin.push.utils.extensions.gone
import ru.telvolin.push.utils.extensions.getPushType
import ru.telvolin.push.utils.extensions.hide
import ru.telvolin.push.utils.extensions.show
import ru.telvolin.push.utils.image.ImageLoader

class SdkPlayerActivity : SdkBaseActivity() {

    /**
     * Created in onCreate; it owns the playback state and the pre-pause snapshot that
     * restorePlayerState reads back.
     */
    private lateinit var viewModel: PlayerViewModel
    /**
     * Reassigned by updateBinding each time replaceVideoView swaps the video view, so a binding
     * captured earlier still points to the removed SdkVideoView.
     */
    private lateinit var viewBinding: PushsdkActivityPlayerBinding

    /**
     * Created lazily on the first Playing render or restore, and reset to null by removeBanner;
     * the null checks keep a second banner from being added to the root.
     */
    private var viewBanner: SdkBanner? = null

    /**
     * Written by makeVideoSnapshot on pause and read by applySnapshot; clearPlayerSnapshot sets it
     * to null and the position to 0, and a position of 0 means there is nothing to restore.
     */
    private var videoViewScreenshot: Bitmap? = null
    private var playbackPosition = 0

    /**
     * Started when the banner button is tapped. It stays unchanged when the intent has no extras
     * or push type, or when injection has not finished yet.
     */
    private var onBannerClickAction: Intent? = null

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Cancelled on every new intent; it is also bound to lifecycleScope, so it ends when the
     * activity is destroyed.
     */
    private var watchInternetJob: Job? = null

    private var isUrlChanged: Boolean = false
    // Video width/height ratio
    private var videoRatioW = 0f
    private var videoRatioH = 0f
    /**
     * Compared in onNewIntent to decide whether a new intent restarts playback.
     */
    private var prevVideoUri = ""
    private var videoWidth = 0
    private var videoHeight = 0

    /**
     * isSeeking is true from the seek in applySnapshot until onSeekListener fires; isBuffering
     * follows the buffering start and end info events; isRestored limits applySnapshot to once per
     * pause and is cleared by savePlayerState and by errorListener.
     */
    private var isSeeking = false
    private var isBuffering = false
    private var isRestored = false

    @Inject
    lateinit var pushIntentHandler: PushIntentHandler

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var presenter: Contract.Presenter

    /**
     * Collects SdkInjector.isReady() in lifecycleScope, so injection happens after onCreate
     * returns. inject and postInject run once for each value the flow emits.
     */
    override fun injectDependencies(postInject: (() -> Unit)?) {
        lifecycleScope.launch {
            SdkInjector.isReady()
                .collect {
                    SdkInjector.inject(this@SdkPlayerActivity)
                    postInject?.invoke()
                }
        }
    }

    /**
     * The order matters: window features first, then content, then the intent data, and the
     * observer last, so that every render method finds the binding and the parsed intent fields
     * already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features are requested before AppCompat sets up the window in super.onCreate.
        setupWindowParams()
        super.onCreate(savedInstanceState)

        // Layout initialization.
        viewBinding = PushsdkActivityPlayerBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Runs only after injection. Presenter calls go through withPresenter so that a failing
        // presenter is logged rather than crashing; the play-tap analytics is sent only for the
        // "action_start" action.
        injectDependencies {
            prepareOnBannerClickAction()

            withPresenter({
                sendCallbackOpened(intent)
                sendAnalyticsPushTap(intent)
                if (intent.action == "action_start") sendAnalyticsPlayTap(intent)
            })
        }

        // Get parameters from intent.
        parseInTermsData(intent)
        // Seeds the comparison used by onNewIntent.
        prevVideoUri = notificationVideoUri

        // Cancel notification.
        cancelNotification()

        // ViewModelProvider returns the same view model across configuration changes;
        // onPlayerViewCreated is reported on every creation before the observer is attached.
        viewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
            .also { viewModel -> viewModel.onPlayerViewCreated() }
            .apply { getPlaybackState().observe(this@SdkPlayerActivity, stateObserver) }
    }

    /**
     * Every new intent is parsed and its notification is cancelled, and any connectivity polling
     * stops. For example, a repeated intent with the same URI changes nothing else, and the
     * activity's intent property keeps its old value.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Get new parameters from intent.
        parseInTermsData(intent)

        // Cancel notification.
        cancelNotification()

        watchInternetJob?.cancel()

        // Prepare to restart.
        isUrlChanged = prevVideoUri != notificationVideoUri
        // A reset happens only for a non-empty URI that differs from the previous one. Any other
        // intent keeps the current playback.
        if (notificationVideoUri.isNotEmpty() && isUrlChanged) {
            prevVideoUri = notificationVideoUri
            removeBanner()
            // Must come before prepareOnBannerClickAction, which reads the extras of the
            // activity's current intent.
            setIntent(intent)
            prepareOnBannerClickAction()
            // Drops the old position, frame and ratios so that nothing from the previous video is
            // applied, then asks the view model to start over as it does in onCreate.
            clearPlayerSnapshot()
            videoRatioW = 0f
            videoRatioH = 0f
            viewModel.onPlayerViewCreated()
        }
    }

    /**
     * makeVideoSnapshot captures only while the view model's last state is Playing, so the state
     * is saved before onPaused is reported.
     */
    override fun onPause() {
        super.onPause()
        savePlayerState()
        viewModel.onPaused()
    }

    /**
     * Restoration is not done here; it runs when the observer receives the Resumed state.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onResumed()
    }

    /**
     * Landscape hides the system bars and portrait shows them again; any other orientation value
     * leaves them as they are.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> hideSystemBars()
            Configuration.ORIENTATION_PORTRAIT -> showSystemBars()
            else -> Unit // Do nothing
        }
    }

    private fun cancelNotification() {
        NotificationManagerCompat.from(this).cancel(notificationId)
    }

    /**
     * Hides every root child except SurfaceView children, which are skipped. FlowWidgets are
     * hidden without animation.
     */
    private fun hideAll(binding: PushsdkActivityPlayerBinding) {
        binding.root.children.forEach {
            when (it) {
                is FlowWidget -> it.hide(animated = false)
                is SurfaceView -> return@forEach
                else -> it.hide()
            }
        }
    }

    /**
     * Returns without changing onBannerClickAction when there are no extras, no push type, or no
     * injected handler yet.
     */
    private fun prepareOnBannerClickAction() {
        val extras = intent.extras ?: return
        val pushType = extras.getPushType() ?: return

        if (::pushIntentHandler.isInitialized) {
            onBannerClickAction = pushIntentHandler.createOnVideoStopIntent(
                context = this,
                uriType = pushType.uriType,
                bundle = extras
            )
        }
    }

    /**
     * requestFeature has to run before content is set, which is why onCreate calls this before
     * super.onCreate. An activity that starts in landscape hides its bars here because
     * onConfigurationChanged does not report the initial orientation.
     */
    private fun setupWindowParams() {
        window.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.BLACK))
            forceTransparentSystemBars()
            forceSystemBarTextColorLight()

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideSystemBars()
            }
        }
    }

    /**
     * Hides everything and then either reports an intent error for an empty URI or builds a fresh
     * video view and starts loading. saveVisibility runs last, so the saved map matches the
     * initial screen.
     */
    private fun renderInit() {
        val binding = viewBinding
        hideAll(binding)

        if (notificationVideoUri.isEmpty()) {
            viewModel.onIntentError()
        } else {
            // Must run before setup, because setup reads viewBinding.videoView, which
            // replaceVideoView rebinds; setup also sets the URI that starts loading.
            replaceVideoView()

            viewBinding.videoView
                .also(::setup)

            binding.mediaController
                .addOnLayoutChangeListener(
                    FlowWidgetLayoutChangeListener { }
                )

            binding.toolBar.setupInit()
            viewModel.onStartLoading()
        }

        saveVisibility()
    }

    /**
     * Clears the snapshot so that a stale position is never sought in the new stream. The video
     * view stays disabled until playback starts.
     */
    private fun renderLoading() {
        Logging.d("SdkPlayerActivity.renderLoading")

        clearPlayerSnapshot()

        viewBinding.toolBar
            .setupLoading(
                notificationTitle = notificationTitle,
                notificationText = null,
                clickListener = closeClickListener
            )

        viewBinding.progressBar.show()
        viewBinding.videoView.isEnabled = false
    }

    private fun clearPlayerSnapshot() {
        playbackPosition = 0
        videoViewScreenshot = null
    }

    /**
     * Shown after a retry, so the error view left by a service failure is hidden here.
     */
    private fun renderUpdating() {
        Logging.d("SdkPlayerActivity.renderUpdating")

        viewBinding.toolBar
            .setupUpdating(
                notificationTitle = notificationTitle,
                notificationText = null,
                clickListener = closeClickListener
            )

        viewBinding.errorView.hide(true)
        viewBinding.progressBar.show()
        viewBinding.videoView.isEnabled = false
    }

    /**
     * The toolbar's up action leads to the launcher activity. When a seek or buffering is pending,
     * applySnapshot keeps the progress bar visible; otherwise the bar is hidden and the view
     * enabled.
     */
    private fun renderPlaying() {
        Logging.d("SdkPlayerActivity.renderPlaying")

        viewBinding.toolBar
            .setupPlaying(
                notificationTitle = notificationTitle,
                notificationText = null,
                clickListener = upClickListener
            )

        // Show/init the ads banner.
        if (viewBanner == null) {
            // The banner is anchored to the media controller and starts hidden; it appears only
            // through the progress listener below.
            viewBanner = setupBanner().also { viewBinding.mediaController.setAnchoredView(it) }
        }

        WidgetAnimator.slideIn(listOf(viewBinding.mediaController))
        if (isSeeking || isBuffering) {
            applySnapshot()
        } else {
            viewBinding.progressBar.hide()
            viewBinding.videoView.isEnabled = true
        }

        // Shows the banner once the reported progress reaches VIDEO_VIEWED_PERCENT. The check for
        // isShowing == false skips both a missing banner and one that is already visible.
        viewBinding.videoView.setOnProgressListener(object : SdkVideoView.OnProgressListener {
            override fun onProgress(progress: Int) {
                if (progress >= VIDEO_VIEWED_PERCENT) {
                    if (viewBanner?.isShowing == false) {
                        viewBanner?.show(true)
                    }
                }
            }
        })
    }

    /**
     * Runs only when a nonzero position was saved and no restore has happened since the last
     * pause. isRestored is set even when no frame was captured, so the seek is never repeated.
     */
    private fun applySnapshot() {
        // Restore the saved playback position once and show a blurred screenshot until seeking completes.
        if (playbackPosition != 0 && !isRestored) {
            viewBinding.progressBar.show()
            // The progress bar and the blurred placeholder stay until onSeekListener clears
            // isSeeking, hides the bar and fades the placeholder out.
            viewBinding.videoView.seekTo(playbackPosition)
            isSeeking = true

            val screenshot = videoViewScreenshot
            if (screenshot != null) {
                // Stretch the placeholder to the window size.
                val size = stretchThumbnailToFitWindow()

                viewBinding.previewPlaceholder.apply {
                    layoutParams = layoutParams.apply {
                        width = size.width
                        height = size.height
                    }

                    background = BitmapDrawable(
                        resources,
                        screenshot.applyBlur(this@SdkPlayerActivity)
                    )

                    show()
                }
            }
            isRestored = true
        }
    }

    /**
     * Does nothing outside Playing, so a paused or failed player leaves the previous snapshot as
     * it is.
     */
    private fun makeVideoSnapshot() {
        Logging.d("SdkPlayerActivity.makeVideoSnapshot")

        if (viewModel.getLastPlaybackState() != PlaybackState.Playing) {
            return
        }

        val videoView = viewBinding.videoView

        // Remember snapshot position.
        playbackPosition = maxOf(videoView.getLastKnownPosition(), videoView.currentPosition)

        // Claim for frame catching.
        videoView.catchFrame { bitmap ->
            videoViewScreenshot = bitmap ?: videoView.getLastKnownScreenshot()
        }
    }

    /**
     * Calculates the placeholder size that fits the video ratio into the visible window frame.
     */
    private fun stretchThumbnailToFitWindow(): Size {
        // The visible display frame excludes areas covered by system bars, so the placeholder is
        // sized to the area actually shown.
        val outRect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(outRect)

        val maxWidth = outRect.width().toFloat()
        val maxHeight = outRect.height().toFloat()

        val screenOrientation = resources.configuration.orientation

        // The width takes the short side of the frame unless the orientation is landscape, and the
        // height takes the long side only in portrait.
        val metricsWidth = if (screenOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            min(maxWidth, maxHeight)
        } else {
            max(maxWidth, maxHeight)
        }

        val metricsHeight = if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            max(maxWidth, maxHeight)
        } else {
            min(maxWidth, maxHeight)
        }

        val screenRatioW = metricsWidth / metricsHeight
        val screenRatioH = metricsHeight / metricsWidth

        // Example: in a portrait frame of 1080x2340 with the video laid out at 1080x608,
        // videoRatioW is about 1.78 and screenRatioW about 0.46. That gives a width of 1080 and a
        // height of 2340*(608/2340)=608. With both ratios still 0, the result is width 0 and full
        // height.
        val width = if (screenRatioW < videoRatioW) {
            metricsWidth
        } else {
            metricsWidth * (videoRatioW / screenRatioW)
        }

        val height = if (screenRatioW > videoRatioW) {
            metricsHeight
        } else {
            metricsHeight * (videoRatioH / screenRatioH)
        }

        return Size(width.roundToInt(), height.roundToInt())
    }

    /**
     * Stops playback and keeps the progress bar visible while the connection is polled. Once the
     * network returns, a new video view is built and the view model is told that playback is
     * updating.
     */
    private fun renderNetworkFailed() {
        Logging.d("SdkPlayerActivity.renderNetworkFailed")

        clearPlayerSnapshot()

        // Animates the toolbar's switch to the no-internet text.
        TransitionManager.beginDelayedTransition(viewBinding.toolBar)
        val notificationText = resources.getString(R.string.VideoView_error_no_internet)

        removeBanner()
        viewBinding.mediaController.hide(animated = false)

        viewBinding.toolBar
            .setupNetworkFailed(notificationText, errorClickListener)

        viewBinding.progressBar.show()
        viewBinding.videoView.apply {
            isEnabled = false
            stop()
        }

        // Runs on the main thread and only if the polling job was not cancelled.
        watchInternetConnection {
            replaceVideoView()
            viewBinding.videoView.also(::setup)
            viewModel.onUpdating()
        }
    }

    /**
     * The retry button rebuilds the video view and reloads the same URI through the Updating
     * state; the toolbar's button closes the activity.
     */
    private fun renderServiceFailed() {
        Logging.d("SdkPlayerActivity.renderServiceFailed")

        clearPlayerSnapshot()

        removeBanner()
        viewBinding.mediaController.hide(animated = false)

        viewBinding.toolBar
            .setupServiceFailed(notificationTitle, null, errorClickListener)

        viewBinding.progressBar.hide()
        viewBinding.videoView.isEnabled = false

        with(viewBinding.errorView) {
            setButtonClickListener {
                replaceVideoView()
                viewBinding.videoView.also(::setup)
                viewModel.onUpdating()
            }
            show(true)
        }
    }

    /**
     * Retrying only reports the intent error again, so the same state is rendered once more. The
     * isShowing check keeps the error view from being shown a second time.
     */
    private fun renderIntentError() {
        Logging.d("SdkPlayerActivity.renderIntentError")

        clearPlayerSnapshot()

        removeBanner()
        viewBinding.mediaController.hide(animated = false)
        viewBinding.toolBar
            .setupServiceFailed(notificationTitle, null, errorClickListener)

        viewBinding.progressBar.hide()
        viewBinding.videoView.isEnabled = false

        with(viewBinding.errorView) {
            setButtonClickListener {
                viewModel.onIntentError()
            }
            if (!isShowing) {
                show(true)
            }
        }
    }

    /**
     * Removes the banner view and detaches it from the media controller.
     */
    private fun removeBanner() {
        // Clears the controller's anchor as well, so a later setupBanner can anchor the new
        // banner.
        if (viewBanner != null) {
            viewBinding.root.removeView(viewBanner)

            viewBinding.mediaController.apply {
                removeAnchoredView()
            }
        }
        viewBanner = null
    }

    /**
     * Keys the map by child index, so restoring relies on the same child order. replaceVideoView
     * keeps the video view's index, and addView appends the banner at the end.
     */
    private fun saveVisibility() {
        val visibilityList = viewBinding.root.children.mapIndexed { index, view ->
            index to (view.visibility == View.VISIBLE)
        }
        viewModel.savePrePausedState(visibilityList.toMap())
    }

    /**
     * Saves the PlayerActivity state before it goes to background / to be paused.
     */
    private fun savePlayerState() {
        isRestored = false

        saveVisibility()        // Save visibility of the views on screen.
        viewBinding.mediaController.saveState()     // Persist play/pause states.
        makeVideoSnapshot()     // Make `SdkVideoView` screenshot.
    }

    /**
     * Restores the PlayerActivity state when it goes to foreground / resumes.
     */
    private fun restorePlayerState() {
        // Does nothing when the view model has no saved state. Only a saved Playing state brings
        // back the banner, the seek with its placeholder, and the controller's play or pause
        // state.
        viewModel.readSavedState()?.let { savedState ->
            restoreVisibility(savedState.visibilities)

            if (savedState.playbackState is PlaybackState.Playing) {
                if (viewBanner == null) {
                    viewBanner = setupBanner().also { viewBinding.mediaController.setAnchoredView(it) }
                }

                applySnapshot()
                viewBinding.mediaController.restoreState()
            }
        }
    }

    /**
     * Only shows views that were visible and never hides any; SurfaceView children are skipped as
     * in hideAll.
     */
    private fun restoreVisibility(savedVisibilities: Map<Int, Boolean>) {
        savedVisibilities.forEach { (index, isVisibleSaved) ->
            val view = viewBinding.root.getChildAt(index)

            when (view) {
                is FlowWidget -> if (isVisibleSaved) {
                    view.show(animated = false)
                }
                is SurfaceView -> return@forEach
                else -> if (isVisibleSaved) {
                    view.show()
                }
            }
        }
    }

    /**
     * The new view is given the old view's id and index, so bind finds it and saved indexes still
     * match. It has no listeners until setup is called on it.
     */
    private fun replaceVideoView() {
        val videoView = SdkVideoView(this)
            .apply { layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER) }

        // Replace VideoView with a blank one.
        val index = viewBinding.root.indexOfChild(viewBinding.videoView)
        videoView.id = viewBinding.videoView.id
        viewBinding.root.removeView(viewBinding.videoView)
        viewBinding.root.addView(videoView, index)
        updateBinding(viewBinding.root)
    }

    private fun updateBinding(root: View) {
        viewBinding = PushsdkActivityPlayerBinding.bind(root)
    }

    /**
     * Inflation uses the root for layout parameters without attaching; the view is then added by
     * hand. It starts hidden, and its icon loads in the background.
     */
    private fun setupBanner(): SdkBanner {
        val bannerHeight = resources.getDimensionPixelSize(R.dimen.player_adv_banner_height)
        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.player_adv_banner_margin_horizontal)

        // Define the layout parameters for the banner; bottom, centered horizontally, with margins.
        val params = FrameLayout.LayoutParams(MATCH_PARENT, bannerHeight, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            .apply { setMargins(horizontalMargin, 0, horizontalMargin, 0) }

        return layoutInflater
            .inflate(R.layout.pushsdk_layout_player_banner, viewBinding.root, false)
            .let { it as SdkBanner }
            .apply {
                id = R.id.adv_banner
                layoutParams = params

                loadPicture(this, notificationIconUri)
                setText(notificationText)

                viewBinding.root.addView(this)

                // Handle button click events.
                setButtonClickListener { finishActivity() }

                hide(animated = false)
            }
    }

    /**
     * Checks connectivity once a second on the IO dispatcher and leaves the loop when connected or
     * cancelled.
     */
    private fun watchInternetConnection(onConnectionRestored: () -> Unit) {
        watchInternetJob = lifecycleScope.launch(Dispatchers.IO + defaultExceptionHandler) {
            while (isActive) {
                if (checkForInternet()) {
                    break
                } else {
                    delay(1000)
                }
            }

            if (isActive) {
                withContext(Dispatchers.Main) {
                    onConnectionRestored()
                }
            }
        }
    }

    /**
     * Runs in a new scope separate from lifecycleScope. A null bitmap leaves the banner without a
     * picture, and the picture is applied on the main thread.
     */
    private fun loadPicture(banner: SdkBanner, iconUri: String) {
        val cornerRadius = banner.resources.getDimensionPixelSize(R.dimen.player_adv_banner_icon_round_radius).toFloat()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + defaultExceptionHandler)

        scope.launch {
            imageLoader.loadBitmap(iconUri)?.let { bitmap ->
                withContext(Dispatchers.Main) { banner.applyBannerPicture(bitmap, cornerRadius) }
            }
        }
    }

    /**
     * Handles button click event to close the [SdkPlayerActivity].
     */
    private fun finishActivity() {
        // Starts the prepared intent when there is one, then finishes in either case.
        onBannerClickAction?.let(::startActivity)
        forceFinish()
    }

    /**
     * runCatching also catches the exception thrown when presenter was never injected. Any failure
     * is logged, onFailure is invoked, and the Result is returned to the caller.
     */
    private fun withPresenter(
        block: Contract.Presenter.() -> Unit,
        onFailure: (() -> Unit)? = null
    ): Result<Unit> {
        return runCatching { presenter.block() }
            .also {
                if (it.isFailure) {
                    Logging.e("SdkPlayerActivity has started with no PushSdk initialized")
                    onFailure?.invoke()
                }
            }
    }

    /**
     * Starts the launcher activity only when the handler is injected and returns an intent, and
     * finishes in every case.
     */
    private fun forceLauncherActivity() {
        if (::pushIntentHandler.isInitialized) {
            pushIntentHandler.createLauncherActivityIntent(this)?.let(::startActivity)
        }
        forceFinish()
    }

    /**
     * All listeners are attached before setVideoUri, so no callback from the new load can be
     * missed.
     */
    private fun setup(videoView: SdkVideoView) {
        videoView.apply {
            setMediaController(viewBinding.mediaController)
            setTitleBar(viewBinding.toolBar)

            setOnPreparedListener(preparedListener)

            setOnInfoListener(onInfoListener)
            setOnSeekCompleteListener(onSeekListener)
            setOnErrorListener(errorListener)
            setOnCompletionListener(completionListener)

            addOnLayoutChangeListener(videoViewLayoutChangeListener)

            // At the very last - the video content to begin loading.
            setVideoUri(Uri.parse(notificationVideoUri))
        }
    }

    /**
     * Each click action is posted 60 ms later on the main-looper handler rather than run inside
     * the click.
     */
    private val upClickListener = View.OnClickListener {
        handler.postDelayed({ forceLauncherActivity() }, 60L)
    }

    private val errorClickListener = View.OnClickListener {
        handler.postDelayed({ forceFinish() }, 60L)
    }

    private val closeClickListener = View.OnClickListener {
        handler.postDelayed({ forceFinish() }, 60L)
    }

    /**
     * When playback reaches the end, the activity opens the launcher activity and finishes.
     */
    private val completionListener = MediaPlayer.OnCompletionListener {
        forceLauncherActivity()
    }

    /**
     * Stops playback and clears all seek, buffering and restore flags. The progressive-playback
     * error drops the snapshot and returns false, leaving the error unhandled here. Every other
     * error is handled and becomes a network or service error, depending on connectivity.
     */
    private val errorListener = MediaPlayer.OnErrorListener { _, what, _ ->
        viewBinding.videoView.stop()
        isSeeking = false
        isBuffering = false
        isRestored = false

        when (what) {
            MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> {
                clearPlayerSnapshot()
                false
            }
            else -> {
                if (checkNoInternet()) {
                    viewModel.onNetworkError()
                } else {
                    viewModel.onServiceError()
                }
                true
            }
        }
    }

    /**
     * Ignores zero or negative sizes. A 1080x608 layout gives videoRatioW of about 1.78 and
     * videoRatioH of about 0.56.
     */
    private val videoViewLayoutChangeListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            if (bottom > top && right > left) {
                val width = right - left
                val height = bottom - top

                videoRatioW = width.toFloat() / height
                videoRatioH = height.toFloat() / width

                videoWidth = width
                videoHeight = height
            }
        }

    /**
     * Ends a restore seek by re-enabling the view and bringing up the controller. The placeholder
     * fades out over 300 ms, and its alpha is reset to 1 after it is gone so that it shows fully
     * opaque next time.
     */
    private val onSeekListener = MediaPlayer.OnSeekCompleteListener {
        isSeeking = false

        viewBinding.progressBar.hide()
        if (viewBinding.mediaController.isShowing) {
            viewBinding.mediaController.prepareController()
        } else {
            WidgetAnimator.slideIn(listOf(viewBinding.mediaController))
        }
        viewBinding.videoView.isEnabled = true

        with(viewBinding.previewPlaceholder) {
            if (visibility == View.VISIBLE) {
                animate()
                    .alpha(0f)
                    .setDuration(300L)
                    .withEndAction {
                        gone()
                        alpha = 1f
                    }
            }
        }
    }

    /**
     * Consumes only the buffering start and end events, which toggle the progress bar; every other
     * info code returns false.
     */
    private val onInfoListener = MediaPlayer.OnInfoListener { _, what, _ ->
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                isBuffering = true
                viewBinding.progressBar.show()
                true
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                isBuffering = false
                viewBinding.progressBar.hide()
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * The progress bar stays if a seek or buffering is pending. Reporting onStartPlaying is what
     * leads to the Playing render.
     */
    private val preparedListener = MediaPlayer.OnPreparedListener {
        if (!isBuffering && !isSeeking) {
            viewBinding.progressBar.hide()
        }
        viewBinding.videoView.start()
        viewModel.onStartPlaying()
    }

    /**
     * Each PlaybackState value maps to exactly one render method.
     */
    private val stateObserver = Observer<PlaybackState> { state ->
        when (state) {
            PlaybackState.Init -> renderInit()
            PlaybackState.Loading -> renderLoading()
            PlaybackState.Playing -> renderPlaying()
            PlaybackState.Paused -> renderPaused()
            PlaybackState.Resumed -> renderResumed()
            PlaybackState.Updating -> renderUpdating()
            PlaybackState.Error.Internet -> renderNetworkFailed()
            PlaybackState.Error.Service -> renderServiceFailed()
            PlaybackState.Error.Intent -> renderIntentError()
        }
    }

    /**
     * Detaching the progress listener keeps the banner from appearing while paused; renderPlaying
     * attaches it again.
     */
    private fun renderPaused() {
        Logging.d("SdkPlayerActivity.renderPaused")
        viewBinding.videoView.setOnProgressListener(null)
    }

    private fun renderResumed() {
        Logging.d("SdkPlayerActivity.renderResumed")
        restorePlayerState()
    }

    /**
     * A wrapper class to store the width and height of a view.
     */
    class Size(val width: Int, val height: Int)

    companion object {

        /**
         * The progress value at which the banner is first shown.
         */
        private const val VIDEO_VIEWED_PERCENT = 20
        private const val TAG = "SdkPlayerActivity"
    }
}
