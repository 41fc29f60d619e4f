/*
 * Drives one MediaPlayer at a time that draws on this SurfaceView. setVideoUri releases the old
 * player, builds a new one that forwards its callbacks to the listeners set here, and starts async
 * preparation. start, seekTo and the position getters only act once the player is prepared. Once
 * started, a main-thread ticker polls the position every half second, reports percent progress and
 * refreshes the linked controller. Taps toggle the controller and title bar, and detaching from
 * the window releases everything.
 */
package ru.telvolin.push.player.widgets

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * Plays the push's video stream on a surface through a [MediaPlayer]. A tap shows or hides the
 * media controller and the title bar; the progress listener hears the share played, in percent.
 */
class SdkVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    interface OnProgressListener {
        fun onProgress(progress: Int)
    }

    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set by the prepared callback and cleared by stop and release. Every player call that needs a
     * prepared player checks it.
     */
    private var isPrepared = false
    private var mediaController: SdkMediaController? = null
    private var titleBar: SdkToolBar? = null

    private var preparedListener: MediaPlayer.OnPreparedListener? = null
    private var infoListener: MediaPlayer.OnInfoListener? = null
    private var seekCompleteListener: MediaPlayer.OnSeekCompleteListener? = null
    private var errorListener: MediaPlayer.OnErrorListener? = null
    private var completionListener: MediaPlayer.OnCompletionListener? = null
    private var progressListener: OnProgressListener? = null

    /**
     * The last position sampled by the ticker, raised at stop if the player has gone further.
     * release leaves it as it is.
     */
    private var lastKnownPosition = 0
    private var lastKnownScreenshot: Bitmap? = null

    /**
     * Main-looper handler for both the ticker and the PixelCopy callback, so both run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val progressTicker = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            if (isPrepared) {
                lastKnownPosition = player.currentPosition
                val duration = player.duration
                // Percent rounds down: 45,300 ms of 120,000 ms gives 37. A duration of zero or
                // less skips the report.
                if (duration > 0) progressListener?.onProgress(lastKnownPosition * 100 / duration)
                mediaController?.prepareController()
            }
            // The ticker reschedules itself even while paused or not yet prepared, so the loop
            // runs until stop or release removes it.
            handler.postDelayed(this, PROGRESS_PERIOD)
        }
    }

    init {
        holder.addCallback(this)
    }

    val currentPosition: Int
        get() = if (isPrepared) mediaPlayer?.currentPosition ?: 0 else 0

    val duration: Int
        get() = if (isPrepared) mediaPlayer?.duration ?: 0 else 0

    val isPlaying: Boolean
        get() = isPrepared && mediaPlayer?.isPlaying == true

    fun setVideoUri(uri: Uri) {
        release()
        mediaPlayer = MediaPlayer().apply {
            setOnPreparedListener { player ->
                isPrepared = true
                preparedListener?.onPrepared(player)
            }
            setOnInfoListener { player, what, extra -> infoListener?.onInfo(player, what, extra) ?: false }
            setOnSeekCompleteListener { player -> seekCompleteListener?.onSeekComplete(player) }
            setOnErrorListener { player, what, extra -> errorListener?.onError(player, what, extra) ?: false }
            setOnCompletionListener { player -> completionListener?.onCompletion(player) }
            // If the surface already exists, it is attached now. Otherwise surfaceCreated attaches
            // it later.
            if (holder.surface?.isValid == true) setDisplay(holder)
        }.also { player ->
            // A source that can't be opened is reported like a playback error.
            runCatching {
                player.setDataSource(context, uri)
                player.prepareAsync()
            }.onFailure { errorListener?.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) }
        }
    }

    fun start() {
        // Does nothing before the prepared callback has run.
        if (!isPrepared) return
        mediaPlayer?.start()
        // Removing first keeps a single ticker loop pending when start is called again.
        handler.removeCallbacks(progressTicker)
        handler.post(progressTicker)
        mediaController?.prepareController()
    }

    fun pause() {
        if (isPlaying) mediaPlayer?.pause()
        mediaController?.prepareController()
    }

    fun stop() {
        // Keeps the furthest point reached: 30,000 ms from the ticker and 30,400 ms now gives
        // 30,400. This must run before isPrepared is cleared, because currentPosition returns 0
        // after that.
        lastKnownPosition = maxOf(lastKnownPosition, currentPosition)
        handler.removeCallbacks(progressTicker)
        // MediaPlayer.stop throws in an invalid state, and runCatching discards that.
        if (isPrepared) runCatching { mediaPlayer?.stop() }
        isPrepared = false
    }

    fun seekTo(position: Int) {
        if (isPrepared) mediaPlayer?.seekTo(position)
    }

    fun getLastKnownPosition(): Int = lastKnownPosition

    fun getLastKnownScreenshot(): Bitmap? = lastKnownScreenshot

    /**
     * Copies the frame on the surface; the callback gets null when there is none to copy.
     */
    fun catchFrame(onCaught: (Bitmap?) -> Unit) {
        // A zero size or an invalid surface means there is nothing to copy, and null is reported
        // right away.
        if (width <= 0 || height <= 0 || holder.surface?.isValid != true) {
            onCaught(null)
            return
        }
        runCatching {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // PixelCopy copies the surface's contents asynchronously and calls back on handler.
            // Only a successful copy replaces the stored screenshot.
            PixelCopy.request(this, bitmap, { result ->
                val frame = if (result == PixelCopy.SUCCESS) bitmap else null
                if (frame != null) lastKnownScreenshot = frame
                onCaught(frame)
            }, handler)
        }.onFailure { onCaught(null) }
    }

    fun setMediaController(controller: SdkMediaController) {
        mediaController = controller
        // The link goes both ways, so the controller can read this view's state and drive it.
        controller.setPlayer(this)
    }

    fun setTitleBar(toolBar: SdkToolBar) {
        titleBar = toolBar
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        preparedListener = listener
    }

    fun setOnInfoListener(listener: MediaPlayer.OnInfoListener?) {
        infoListener = listener
    }

    fun setOnSeekCompleteListener(listener: MediaPlayer.OnSeekCompleteListener?) {
        seekCompleteListener = listener
    }

    fun setOnErrorListener(listener: MediaPlayer.OnErrorListener?) {
        errorListener = listener
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener?) {
        completionListener = listener
    }

    fun setOnProgressListener(listener: OnProgressListener?) {
        progressListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        if (event.action == MotionEvent.ACTION_UP) {
            val controller = mediaController ?: return true
            // The title bar follows the controller's visibility, not its own, so the two appear
            // and vanish together.
            if (controller.isShowing) {
                controller.hide(animated = true)
                titleBar?.hide(animated = true)
            } else {
                controller.show(animated = true)
                titleBar?.show(animated = true)
            }
        }
        // Returning true for every event while enabled makes the view receive the ACTION_UP that
        // ends the gesture.
        return true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        runCatching { mediaPlayer?.setDisplay(holder) }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Detaches the display before the surface goes away, so the player stops drawing to it.
        runCatching { mediaPlayer?.setDisplay(null) }
    }

    override fun onDetachedFromWindow() {
        // Releasing here frees the player and stops the ticker whenever the view leaves the
        // window.
        release()
        super.onDetachedFromWindow()
    }

    private fun release() {
        handler.removeCallbacks(progressTicker)
        // After this, mediaPlayer is null, so the getters report 0 and start, pause and seekTo
        // reach no player until the next setVideoUri.
        mediaPlayer?.release()
        mediaPlayer = null
        isPrepared = false
    }

    companion object {
        private const val PROGRESS_PERIOD = 500L
    }
}
