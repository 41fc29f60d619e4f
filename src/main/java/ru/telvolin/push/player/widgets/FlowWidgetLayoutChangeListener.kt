/*
 * Reduces layout callbacks to real moves or resizes. onChanged runs only when at least one edge
 * differs from its old value, so a relayout with the same bounds is ignored.
 */
package ru.telvolin.push.player.widgets

import android.view.View

/**
 * Calls [onChanged] when the widget's bounds change.
 */
class FlowWidgetLayoutChangeListener(private val onChanged: () -> Unit) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) onChanged()
    }
}
