/*
 * Runs a sign-in WebView by offering each navigation to the validator. When the validator returns
 * a result, it is first reported to the AuthListener, then onFinish or onError is called, and the
 * WebView loads the URL itself. Any other URL is loaded into the same view by hand. The validator
 * and the callback must be set before loading starts. With a null validator, every URL is loaded
 * by hand.
 */
package sso.sso.sso.auth

import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.Locale
import ru.telvolin.sso.data.ValidatorResult
import sso.sso.sso.core.TokenStore

class AuthWebViewClient(
    private val localUserAccountUseCase: TokenStore,
    var onFinish: () -> Unit,
    var onError: () -> Unit
) : WebViewClient() {
    var onLoginPage: (() -> Unit)? = null
    var validator: Validator? = null
    var callback: AuthListener? = null

    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String
    ): Boolean {
        // A blank page is left to the WebView's default handling.
        if (url == "about:blank") return false
        validator?.validate(url)?.let {
            when (it) {
                is ValidatorResult.Error -> {
                    callback?.onAuthError(it.e)
                    Log.e("SDKSSO", "responseHandler onError: ${it.e}")
                    onError()
                }

                is ValidatorResult.Success -> {
                    callback?.onAuthSuccess(it)
                    onFinish()
                }
            }
            // Returning false lets the WebView go on to the callback URL itself.
            return false
        }
        // Loading the URL by hand and returning true keeps the navigation inside this view.
        view.loadUrl(url)
        return true
    }

    /**
     * Example: "invalid_request::Timeout" becomes "invalid request  timeout".
     */
    fun normalizeError(error: String): String {
        return error.replace("::", " ").replace("_", " ").lowercase(Locale.getDefault())
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        url?.let {
            // A plain substring test, so any URL containing this segment counts as the login page.
            if (it.contains("/UI/Login?")) onLoginPage?.invoke()
        }
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // The order here is onLoginPage, then onError, then the listener, which differs from
        // shouldOverrideUrlLoading, where the listener is told first.
        onLoginPage?.invoke()
        val textError = description?.let { normalizeError(it) } ?: "Unknown Error"
        Log.e("SDKSSO", "onReceivedError: $textError ");
        onError()
        callback?.onAuthError(Exception(textError))
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // Unlike the older overload, this one only logs and does not invoke onError or the
        // listener.
        super.onReceivedError(view, request, error)
        val textError = error?.description?.toString()?.let { normalizeError(it) } ?: "Unknown Error"
        Log.e("SDKSSO", "onReceivedError new: $textError")
    }
}
