/*
 * WebView preset for showing the bundled skeleton page. The init block fixes rendering, scrolling
 * and settings once per instance, and loadSkeleton starts the load. Direct file and content access
 * are turned off, so the page can be reached only through the https asset host URL. That URL must
 * be answered by a request interceptor, such as the asset loader in SkeletonWebViewClient.
 */
package ru.telvolin.push.unc.presentation.ui.skeleton

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.annotation.Keep

import ru.telvolin.push.utils.extensions.defineNightModeSupport

/**
 * Обеспечивает работу с [WebView].
 * Загружает страницу из локального файла [URL_SKELETON].
 */
@Keep
class SkeletonWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    init {
        // Renders the web content into a hardware layer.
        setLayerType(LAYER_TYPE_HARDWARE, null)
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        isFocusableInTouchMode = true
        settings.apply {
            allowFileAccess = false
            allowContentAccess = false
            defaultTextEncodingName = UTF_8
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_DEFAULT
            // Turning off zoom support disables zooming, even though the built-in zoom controls
            // are enabled above.
            setSupportZoom(false)
            defineNightModeSupport(context)
        }
    }

    fun loadSkeleton() {
        loadUrl(URL_SKELETON)
    }

    companion object {
        /**
         * Путь к файлу-заготовке страницы.
         * Файл лежит здесь: `assets/skeleton_headless.html`
         */
        private const val URL_SKELETON =
            "https://appassets.androidplatform.net/assets/skeleton_headless.html"
        private const val UTF_8 = "utf-8"
    }
}
