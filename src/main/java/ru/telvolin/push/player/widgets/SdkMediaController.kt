/*
 * Keeps play/pause and the seek bar in step with an SdkVideoView and moves an anchored banner out
 * of the way. After setPlayer links the video, prepareController updates the label and bar from
 * the player. The button and the seek bar's release both drive the player. saveState and
 * restoreState carry the playing flag across a pause of the screen. Every show, hide or bounds
 * change moves the anchored banner again.
 */
package ru.telvolin.push.player.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatButton
import ru.telvolin.push.R

/**
 * Play/pause and a seek bar under the video. The banner anchored to it sits just above it.
 */
class SdkMediaController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowWidget(context, attrs, defStyleAttr) {

    private var player: SdkVideoView? = null
    private var anchoredView: SdkBanner? = null
    /**
     * Written only by saveState and read by restoreState. It is false until saveState first runs.
     */
    private var wasPlaying = false
    /**
     * True while the user drags the thumb, so the periodic refreshes do not pull it back to the
     * playing position.
     */
    private var isTracking = false

    private val playButton = AppCompatButton(context).apply {
        setOnClickListener { togglePlayback() }
    }

    private val seekBar = SeekBar(context).apply {
        setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The player only seeks on release, not while the thumb moves.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isTracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTracking = false
                player?.seekTo(seekBar.progress)
            }
        })
    }

    init {
        setBackgroundResource(R.color.pushsdk_player_overlay)
        addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(playButton)
                addView(seekBar, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
        addOnLayoutChangeListener(FlowWidgetLayoutChangeListener { placeAnchoredView() })
        // No player is set at this point, so this only labels the button Play.
        prepareController()
    }

    internal fun setPlayer(videoView: SdkVideoView) {
        player = videoView
        prepareController()
    }

    fun setAnchoredView(view: SdkBanner) {
        anchoredView = view
        placeAnchoredView()
    }

    fun removeAnchoredView() {
        anchoredView = null
    }

    /** Brings the button and the seek bar in line with the playback. */
    fun prepareController() {
        val videoView = player
        val isPlaying = videoView?.isPlaying == true
        playButton.setText(if (isPlaying) R.string.player_pause else R.string.player_play)
        // Skipped while the user is dragging. With no player, the bar keeps its old max and
        // progress.
        if (videoView != null && !isTracking) {
            seekBar.max = videoView.duration
            seekBar.progress = videoView.currentPosition
        }
    }

    /** Remembers whether the video played, before the screen goes to the background. */
    fun saveState() {
        wasPlaying = player?.isPlaying == true
    }

    /** Plays on if the video played when [saveState] ran, else stays paused. */
    fun restoreState() {
        // Both calls do nothing while no player is set.
        if (wasPlaying) player?.start() else player?.pause()
        prepareController()
    }

    override fun show(animated: Boolean) {
        super.show(animated)
        prepareController()
        placeAnchoredView()
    }

    override fun hide(animated: Boolean) {
        super.hide(animated)
        placeAnchoredView()
    }

    private fun togglePlayback() {
        val videoView = player ?: return
        if (videoView.isPlaying) videoView.pause() else videoView.start()
        prepareController()
    }

    private fun placeAnchoredView() {
        // While showing, the banner moves up by this controller's height; a 120 px controller
        // lifts it by 120 px. When hidden, the banner returns to 0.
        anchoredView?.translationY = if (isShowing) -height.toFloat() else 0f
    }
}
