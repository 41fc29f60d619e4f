/*
 * Declares callbacks through which a web view reports errors, page lifecycle events, user
 * navigation, login page loads and redirects; each callback receives the view that reports it.
 */
package ru.telvolin.push.unc.presentation.ui

import android.view.View
import ru.telvolin.push.data.domain.web.WebError

interface WebViewStateListener {
    fun onHttpError(view: View, error: WebError.Http)
    fun onSslError(view: View, error: WebError.Ssl)
    fun onNetworkError(view: View, error: WebError)

    fun onPageStarted(view: View, url: String)
    fun onPageFinished(view: View, url: String)
    fun onPageVisible(view: View, url: String)
    /**
     * Unlike the other page callbacks, this one may receive a null url.
     */
    fun onDidFinish(view: View, url: String?)

    fun onReload(view: View)
    fun onBackPressed(view: View)
    fun onRefresh(view: View)

    @Deprecated("Deprecated in SDK")
    fun onAuth(view: View)
    fun onLoginPageStarted(view: View, url: String)
    fun onLoginPageFinished(view: View, url: String)
    @Deprecated("Deprecated in SDK")
    fun onAuthExpired(view: View)

    fun onOverridden(view: View, isOverlapped: Boolean, url: String?)
    fun onRedirectTo(view: View, url: String)
}
