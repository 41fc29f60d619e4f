package ru.telvolin.push.unc.presentation.ui.main

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageButton
import ru.telvolin.push.R

/**
 * Close button shown over the login page, in the top end corner of the feed container.
 */
internal fun createExitButton(context: Context): ImageButton = ImageButton(context).apply {
    id = R.id.button_exit
    setImageResource(R.drawable.pushsdk_ic_unc_close)
    setBackgroundColor(android.graphics.Color.TRANSPARENT)
    contentDescription = context.getString(R.string.unc_button_exit)
    val size = resources.getDimensionPixelSize(R.dimen.unc_button_size)
    layoutParams = FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END)
}
