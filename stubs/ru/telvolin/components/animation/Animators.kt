// Stand-in for the absent components library (ru.telvolin.components): only the members the SDK calls.
package ru.telvolin.components.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

object Animators {

    /**
     * Moves the view to the given y over duration ms, then calls finishListener.
     */
    fun moveY(view: View, to: Float, duration: Long, finishListener: () -> Unit) {
        ObjectAnimator.ofFloat(view, View.Y, to).apply {
            this.duration = duration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = finishListener()
            })
        }.start()
    }
}
