/*
 * Base view for the player overlays. show and hide switch visibility and fade alpha over one
 * shared duration. isShowing reads only visibility, so a widget in the middle of fading out still
 * counts as showing until the end action sets it GONE.
 */
package ru.telvolin.push.player.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * An overlay of the player that fades in and out above the video.
 */
abstract class FlowWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val isShowing: Boolean
        get() = visibility == View.VISIBLE

    open fun show(animated: Boolean) {
        // Cancelling first stops a running fade-out, whose end action would otherwise set GONE
        // right after this show.
        animate().cancel()
        visibility = View.VISIBLE
        if (animated) {
            alpha = 0f
            animate().alpha(1f).setDuration(DURATION)
        } else {
            alpha = 1f
        }
    }

    open fun hide(animated: Boolean) {
        animate().cancel()
        // A widget that is already hidden skips the fade and is simply set GONE.
        if (animated && isShowing) {
            animate().alpha(0f).setDuration(DURATION).withEndAction {
                visibility = View.GONE
                alpha = 1f
            }
        } else {
            visibility = View.GONE
        }
    }

    companion object {
        private const val DURATION = 250L
    }
}
