/*
 * WebView client that answers requests from local assets and reports the end of each page load to
 * a listener exactly once. Both shouldInterceptRequest overrides pass into one private method.
 * That method serves a bundled PNG for favicon requests and hands everything else to the
 * WebViewAssetLoader. A null result lets the WebView fetch the request itself. onPageStarted and
 * onPageFinished share the isPageFinished flag so that repeated finish callbacks for one load are
 * suppressed.
 */
package ru.telvolin.push.unc.presentation.ui.skeleton

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.annotation.Keep
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat

import java.io.BufferedInputStream

import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.unc.utils.HTTP_PATH_FAVICON
import ru.telvolin.push.unc.utils.IMAGE_FAVICON_DUMMY
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.extensions.hash
import ru.telvolin.push.utils.getHex

@Keep
class SkeletonWebViewClient(
    private val webViewStateListener: WebViewStateListener?,
    private val assetLoader: WebViewAssetLoader
) : WebViewClientCompat() {

    /**
     * Reset by onPageStarted and set by the first onPageFinished after it; for example, the
     * sequence start, finish, finish notifies the listener only once.
     */
    private var isPageFinished = false

    /**
     * Отдаёт favicon из assets, остальное — через [assetLoader]; при ошибке возвращает null.
     */
    private fun shouldInterceptRequest(context: Context, url: String): WebResourceResponse? {
        // Any exception, such as a missing asset file, becomes null through getOrNull, so the
        // WebView loads the URL normally.
        return runCatching {
            val uri = Uri.parse(url)

            // Only the path is compared, and case is ignored, so a favicon request to any host
            // receives the dummy image.
            if (
                uri.path.equals(HTTP_PATH_FAVICON, true)
            ) {
                WebResourceResponse(
                    "image/png", null,
                    BufferedInputStream(context.resources.assets.open(IMAGE_FAVICON_DUMMY))
                )
            } else {
                assetLoader.shouldInterceptRequest(Uri.parse(url))
            }
        }
            .getOrNull()
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? = shouldInterceptRequest(view.context, request.url.toString())

    /**
     * Older WebView versions call this string form; it routes to the same logic as the
     * request-based override.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(
        view: WebView,
        url: String
    ): WebResourceResponse? = shouldInterceptRequest(view.context, url)

    override fun onPageFinished(view: WebView, url: String) {
        Logging.d("$TAG.onPageFinished ${url.hash().getHex()} $url")
        super.onPageFinished(view, url)
        if (!isPageFinished) {
            isPageFinished = true
            webViewStateListener?.onPageFinished(view, url)
        }
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        Logging.d("$TAG.onPageStarted ${url.hash().getHex()} $url")
        super.onPageStarted(view, url, favicon)
        isPageFinished = false
    }

    companion object {
        private const val TAG = "SkeletonWebViewClient"
    }
}
