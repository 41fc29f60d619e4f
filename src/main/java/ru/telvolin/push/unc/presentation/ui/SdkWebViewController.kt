/*
 * Declares the operations a host uses to drive an SDK web view: inflating it, attaching it to a
 * parent, loading pages, showing progress and bringing it forward.
 */
package ru.telvolin.push.unc.presentation.ui

import android.content.Context
import android.view.ViewGroup
import ru.telvolin.push.unc.Unc

interface SdkWebViewController {

    fun inflate(context: Context, navigationUpListener: Unc.OnNavigationUpListener?)
    fun loadUrl(uri: String)
    fun loadBlank()
    @Deprecated("Deprecated in SDK")
    fun loadUrl(uri: String, accessToken: String)

    fun bind(parent: ViewGroup)
    fun isBound(): Boolean

    fun loadInAppUrl(uri: String)

    fun showProgress()
    fun hideProgress()

    fun bringToFront(checkAuth: Boolean)
    fun needClearHistory()
}
