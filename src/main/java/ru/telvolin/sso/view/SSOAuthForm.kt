/*
 * Shows the SSO web login page in a WebView with a centred progress bar and turns its outcome into
 * a stored account plus a callback. initialize must run before authorize. authorize builds an
 * AuthRequest from the settings and the repository's device id, registers an SMS code injector,
 * and loads the request URL through an AuthWebViewClient. That client reports validated results to
 * a proxy listener, which stores the account, sets the session token, publishes a metrics event
 * and notifies the AuthFormListener. clear drops the held references and releases the injector.
 */
package ru.telvolin.sso.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import ru.telvolin.sso.R
import ru.telvolin.sso.account.IdentityTokenRepository
import ru.telvolin.sso.account.SDKSSOProvider
import ru.telvolin.sso.account.SSOCompletable
import ru.telvolin.sso.data.AuthResult
import ru.telvolin.sso.data.SSOAccount
import ru.telvolin.sso.data.SSOSettings
import ru.telvolin.sso.data.ValidatorResult
import ru.telvolin.sso.metrica.EventLoginAccountSuccess
import ru.telvolin.sso.metrica.EventLoginError
import ru.telvolin.sso.metrica.EventLoginNewSuccess
import ru.telvolin.sso.metrica.SSOCommonEvent
import ru.telvolin.sso.network.AuthFormListener

import sso.sso.sso.auth.AuthListener
import sso.sso.sso.auth.AuthRequest
import sso.sso.sso.auth.AuthWebViewClient
import sso.sso.sso.auth.AuthResultValidator
import sso.sso.sso.sms.SmsListenerRegistry
import sso.sso.sso.sms.WebCodeInjector
import sso.sso.sso.ui.SmsInjectCallback
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents

class SSOAuthForm @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val UTF_8 = "utf-8"
    }

    /**
     * repository, settings and listener are set by initialize; smsListener and client are set
     * during authorize; clear sets all five back to null.
     */
    private var repository: IdentityTokenRepository? = null
    private var settings: SSOSettings? = null
    private var listener: AuthFormListener? = null
    private var smsListener: SmsListenerRegistry.SmsCodeCallback? = null
    private var client: AuthWebViewClient? = null

    /**
     * Builds the child views in code: the WebView is added first, so the progress bar, added
     * second, draws above it in this FrameLayout.
     */
    init {
        val webView = WebView(context)
        webView.id = R.id.sdkSsoWebLoginForm
        webView.settings.apply {
            javaScriptEnabled = true
            defaultTextEncodingName = UTF_8
            domStorageEnabled = true
            loadsImagesAutomatically = true
            // LOAD_NO_CACHE makes each load of the login page go to the network instead of the
            // WebView cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webView.webChromeClient = WebChromeClient()
        webView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(webView)

        val progressBar = ProgressBar(
            ContextThemeWrapper(context, R.style.SDKSSOProgressFormRed),
            null,
            0
        )
        progressBar.id = R.id.sdkSsoProgressForm
        progressBar.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER }
        addView(progressBar)

        setBackgroundColor(ContextCompat.getColor(context, R.color.sso_ds_transparent))
        // Starts from a blank page with cache and cookies wiped; CookieManager is process-wide, so
        // the cookies of every WebView in the app are removed.
        clearContent()
    }

    fun initialize(repository: IdentityTokenRepository, listener: AuthFormListener, ssoSettings: SSOSettings) {
        this.repository = repository
        this.settings = ssoSettings
        this.listener = listener
        // Only the WebView background is made transparent here; the form's own background was
        // already set in init.
        findViewById<WebView>(R.id.sdkSsoWebLoginForm)?.setBackgroundColor(Color.TRANSPARENT)
    }


    private fun loginWithWebView(request: AuthRequest, repository: IdentityTokenRepository) {
        val webView = findViewById<WebView>(R.id.sdkSsoWebLoginForm)

        // clearContent and onError are handed over as function references, so the client can blank
        // the page or hide the WebView without holding the form.
        val auxClient = AuthWebViewClient(SsoComponents.authSessionHandler, ::clearContent, ::onError)
        webView?.webViewClient = auxClient

        auxClient.callback = initAuthFormProxyListener(repository)
        // The progress bar is hidden only when the client signals the login page; the !! throws if
        // the bar added in init is no longer a child.
        auxClient.onLoginPage = {
            findViewById<ProgressBar>(R.id.sdkSsoProgressForm)!!.isVisible = false
        }
        // The validator is built from the same request object whose URL is loaded below.
        auxClient.validator = AuthResultValidator(request)

        client = auxClient
        webView?.loadUrl(request.buildUrl())
        webView?.isVisible = true
    }

    fun authorize() {
        // Clearing first means a repeated call restarts from a blank page with no old cookies.
        clearContent()
        // Missing settings or repository are reported through the listener before returning; if
        // listener is also null, the call silently does nothing.
        val currentSettings: SSOSettings = this.settings ?: run {
            listener?.onAuthError(Exception("settings not initialized"))
            return
        }
        val currentRepository: IdentityTokenRepository = this.repository ?: run {
            listener?.onAuthError(Exception("repository not initialized"))
            return
        }
        // No token is passed, so the request is built with null in its token argument.
        val request = currentSettings.getRequest(null)

        with(currentRepository) {
            request.deviceId = deviceId
        }

        // A new injector is registered on every call, and smsListener keeps only the latest one.
        SDKSSOProvider.addSmsListener(initSMSListener())

        loginWithWebView(request, currentRepository)
    }

    private fun clearContent() {
        findViewById<WebView>(R.id.sdkSsoWebLoginForm)?.apply {
            loadUrl("about:blank")
            clearCache(true)
            CookieManager.getInstance()?.apply {
                removeAllCookies(null)
                flush()
            }
        }
    }

    /**
     * Passes the settings fields to the AuthRequest constructor in order; scopes are copied into a
     * List.
     */
    private fun SSOSettings.getRequest(token: String?): AuthRequest {
        return AuthRequest(
            this.clientId,
            token,
            this.redirectUrl,
            this.scopes.toList(),
            this.theme.parameter,
            this.state
        )
    }

    private fun handleValidatorSuccessResult(result: ValidatorResult.Success, repository: IdentityTokenRepository) {
        val token = result.token
        val account = SSOAccount(token)
        // Computed before addAccount, so it reflects the accounts stored before this one. For
        // example, with stored numbers A and B and a new token for B, it is false, and
        // EventLoginAccountSuccess is published.
        val isNewAccount = repository.accounts.none { it.msisdn == account.msisdn }
        repository.addAccount(account, object : SSOCompletable {
            override fun onComplete() {
                // The session token is set only after the repository confirms the add; on failure,
                // EventLoginError is published instead.
                SsoComponents.authSessionHandler.setToken(token)
                val event: SSOCommonEvent =
                    if (isNewAccount) EventLoginNewSuccess() else EventLoginAccountSuccess()
                SsoComponents.eventPublisher.onNewEvent(event)
                listener?.onAuthSuccess(
                    AuthResult(
                        result.code, result.redirectUrl, account
                    )
                )
            }

            override fun onError(msg: Exception) {
                SsoComponents.eventPublisher.onNewEvent(EventLoginError())
                listener?.onAuthError(msg)
            }
        })
    }

    /**
     * The proxy keeps the repository passed in at authorize time, so clearing the field later does
     * not affect it; listener is read when each callback fires and may then be null.
     */
    private fun initAuthFormProxyListener(repository: IdentityTokenRepository): AuthListener {
        return object : AuthListener {
            override fun onAuthSuccess(result: ValidatorResult.Success) {
                handleValidatorSuccessResult(result, repository)
            }

            override fun onAuthError(e: Exception) {
                SsoComponents.eventPublisher.onNewEvent(EventLoginError())
                listener?.onAuthError(e)
            }
        }
    }

    private fun initSMSListener(): WebCodeInjector {
        // Each script is run in the WebView looked up at call time; if the WebView is gone,
        // nothing runs.
        val injector = WebCodeInjector { script ->
            findViewById<WebView>(R.id.sdkSsoWebLoginForm)?.evaluateJavascript(
                script,
                SmsInjectCallback.INSTANCE
            )
        }
        this.smsListener = injector
        return injector
    }

    /**
     * Passed to the client as its error hook: it blanks the page and hides the WebView, leaving
     * the progress bar as it is.
     */
    private fun onError() {
        clearContent()
        findViewById<WebView>(R.id.sdkSsoWebLoginForm)?.isVisible = false
    }

    /**
     * Drops the references and releases the SMS injector, so a later authorize reports errors
     * until initialize is called again.
     */
    fun clear() {
        repository = null
        settings = null
        listener = null
        client = null
        smsListener?.release()
        smsListener = null
    }
}
