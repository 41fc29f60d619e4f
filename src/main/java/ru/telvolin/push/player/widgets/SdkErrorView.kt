/*
 * Shows a fixed service-error message above a retry button, built in code as a vertical column in
 * the middle of the view. The caller decides what retry does through setButtonClickListener.
 * Showing and hiding come from FlowWidget.
 */
package ru.telvolin.push.player.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import ru.telvolin.push.R

/**
 * Tells that the video can't be played and offers to try again.
 */
class SdkErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowWidget(context, attrs, defStyleAttr) {

    private val button = AppCompatButton(context).apply { setText(R.string.player_retry) }

    init {
        addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                addView(TextView(context).apply {
                    // The text is always the service error string, whichever failure led here.
                    setText(R.string.player_error_service)
                    setTextColor(context.getColor(R.color.pushsdk_player_text))
                    gravity = Gravity.CENTER
                })
                addView(button)
            },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
    }

    fun setButtonClickListener(onClick: () -> Unit) {
        button.setOnClickListener { onClick() }
    }
}
