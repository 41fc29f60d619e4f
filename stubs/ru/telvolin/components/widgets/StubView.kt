// Stand-in for the absent components library (ru.telvolin.components): a grey skeleton placeholder bar.
package ru.telvolin.components.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

class StubView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    init {
        setBackgroundColor(Color.LTGRAY)
        minimumHeight = (12 * resources.displayMetrics.density).toInt()
    }
}
