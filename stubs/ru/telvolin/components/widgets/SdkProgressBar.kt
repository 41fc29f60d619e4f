// Stand-in for the absent components library (ru.telvolin.components): a plain indeterminate spinner.
package ru.telvolin.components.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class SdkProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs)
