/*
 * slideIn ignores every view that is not a FlowWidget and asks each remaining one to show itself
 * with animation.
 */
package ru.telvolin.push.player.utils

import android.view.View
import ru.telvolin.push.player.widgets.FlowWidget

/**
 * Brings the player's overlay widgets in, each sliding in its own way.
 */
object WidgetAnimator {

    fun slideIn(views: List<View>) {
        views.filterIsInstance<FlowWidget>().forEach { it.show(animated = true) }
    }
}
