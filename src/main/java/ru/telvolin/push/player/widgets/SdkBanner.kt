/*
 * Builds the banner in code as one horizontal row: a square picture, text that takes the leftover
 * width, and a button. Callers fill it through setText, setButtonClickListener and
 * applyBannerPicture. It shows and hides through FlowWidget, and SdkMediaController shifts it
 * upward while the controller shows.
 */
package ru.telvolin.push.player.widgets

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import ru.telvolin.push.R

/**
 * The banner over the playing video: the push's picture and text and a button that opens the
 * push's link.
 */
class SdkBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowWidget(context, attrs, defStyleAttr) {

    private val pictureView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val textView = TextView(context).apply {
        setTextColor(context.getColor(R.color.pushsdk_player_text))
        maxLines = 2
    }
    private val button = AppCompatButton(context).apply { setText(R.string.player_banner_open) }

    init {
        setBackgroundResource(R.color.pushsdk_player_overlay)
        // One dimension in pixels sets both width and height, so the picture is square.
        val size = resources.getDimensionPixelSize(R.dimen.player_adv_banner_icon_size)
        addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(pictureView, LinearLayout.LayoutParams(size, size))
                // Zero width with weight 1 lets the text take whatever space the picture and
                // button leave.
                addView(textView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                addView(button)
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setButtonClickListener(onClick: () -> Unit) {
        // Each call replaces the previous listener. The lambda is wrapped, so callers never
        // receive the clicked View.
        button.setOnClickListener { onClick() }
    }

    fun applyBannerPicture(bitmap: Bitmap, radius: Float) {
        // The rounded drawable draws the bitmap with corners of radius pixels, and CENTER_CROP
        // then fills the square with it.
        pictureView.setImageDrawable(
            RoundedBitmapDrawableFactory.create(resources, bitmap).apply { cornerRadius = radius }
        )
    }
}
