package ru.telvolin.push.presentation.browser

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web page view of [SdkWebActivity], inflated from its layout.
 */
class SdkWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr)
