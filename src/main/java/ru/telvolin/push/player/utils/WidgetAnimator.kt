package ru.telvolin.push.player.utils

import android.view.View
import ru.telvolin.push.player.widgets.FlowWidget

/**
 * Brings the player's overlay widgets in: a [FlowWidget] slides in its own way, any other view
 * slides up from its bottom edge.
 */
object WidgetAnimator {

    private const val DURATION = 250L

    fun slideIn(views: List<View>) {
        views.forEach { view ->
            if (view is FlowWidget) {
                view.show(animated = true)
            } else {
                view.translationY = view.height.toFloat()
                view.visibility = View.VISIBLE
                view.animate().translationY(0f).setDuration(DURATION)
            }
        }
    }
}
