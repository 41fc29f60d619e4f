/*
 * Sets up the title bar for each playback state through one private setup that fills the title,
 * the text line and the button. Init, loading and the failure states use the close label, and
 * playing uses the up label. Loading and failures appear at once, playing fades in, and setupInit
 * leaves visibility as it was.
 */
package ru.telvolin.push.player.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import ru.telvolin.push.R

/**
 * The player's title bar: a close (or up) button, the push's title and a line of text, set up for
 * each playback state.
 */
class SdkToolBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowWidget(context, attrs, defStyleAttr) {

    private val button = AppCompatButton(context)
    private val titleView = TextView(context).apply { setTextColor(context.getColor(R.color.pushsdk_player_text)) }
    private val textView = TextView(context).apply { setTextColor(context.getColor(R.color.pushsdk_player_text)) }

    init {
        setBackgroundResource(R.color.pushsdk_player_overlay)
        addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(button)
                addView(
                    LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        addView(titleView)
                        addView(textView)
                    },
                    LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                )
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
    }

    fun setupInit() {
        // The null listener clears any earlier listener from the button.
        setup(null, null, R.string.player_close, null)
    }

    fun setupLoading(notificationTitle: String, notificationText: String?, clickListener: View.OnClickListener) {
        setup(notificationTitle, notificationText, R.string.player_close, clickListener)
        show(animated = false)
    }

    /**
     * Updating looks exactly like loading.
     */
    fun setupUpdating(notificationTitle: String, notificationText: String?, clickListener: View.OnClickListener) =
        setupLoading(notificationTitle, notificationText, clickListener)

    fun setupPlaying(notificationTitle: String, notificationText: String?, clickListener: View.OnClickListener) {
        setup(notificationTitle, notificationText, R.string.player_up, clickListener)
        show(animated = true)
    }

    fun setupNetworkFailed(text: String, clickListener: View.OnClickListener) {
        // With no title, the title line is hidden and only the given text shows.
        setup(null, text, R.string.player_close, clickListener)
        show(animated = false)
    }

    fun setupServiceFailed(title: String, text: String?, clickListener: View.OnClickListener) {
        setup(title, text, R.string.player_close, clickListener)
        show(animated = false)
    }

    private fun setup(title: String?, text: String?, buttonText: Int, clickListener: View.OnClickListener?) {
        // orEmpty clears old text when the value is null, and the view is hidden for both null and
        // empty, so no blank line remains.
        titleView.text = title.orEmpty()
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        textView.text = text.orEmpty()
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        button.setText(buttonText)
        // With a null listener, the button does nothing when tapped.
        button.setOnClickListener(clickListener)
    }
}
