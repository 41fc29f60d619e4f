/*
 * Exchanges the stored id token for an id token for another client. It reads the token from the
 * token store, builds an authorization URL, and resolves its redirects on a new thread. It then
 * reads id_token from the final redirect's fragment. Results from the worker thread reach the
 * callback on the main thread. Errors thrown before the thread starts are reported on the caller's
 * thread.
 */
package sso.sso.sso.core

import android.net.Uri
import ru.telvolin.sso.account.SSOCallback
import sso.sso.sso.auth.AuthUrlMarkers
import sso.sso.sso.auth.RedirectResolver
import sso.sdk.impl.utils.FunctionRunnable
import sso.sdk.impl.utils.runOnMainThread

internal class IdTokenAuthenticator(
    private val localUserAccountUseCase: TokenStore,
    private val urlSource: RedirectResolver,
) : SsoAuthenticator {

    override fun login(
        deviceId: String,
        clientId: String,
        redirectUri: String,
        callback: SSOCallback<String>
    ) {
        try {
            val idToken = localUserAccountUseCase.token

            // Without a stored token, the call ends before any network work and the caller has to
            // authorize first.
            if (idToken == null) {
                callback.onError(
                    Exception(
                        "app doesn't have idt_token, you should authorize"
                    )
                )
                return
            }

            val authUrl = buildAuthUrl(idToken, clientId, redirectUri, deviceId)

            // The resolver uses this filter to recognise the final redirect, which is any location
            // that begins with redirectUri.
            fun redirectFilter(location: String) = location.startsWith(redirectUri)

            // Any exception during resolution or handling is sent to onError on the main thread.
            Thread(FunctionRunnable {
                try {
                    handleRedirect(
                        urlSource.resolve(authUrl, ::redirectFilter),
                        redirectUri,
                        callback,
                    )
                } catch (e: Exception) {
                    runOnMainThread {
                        callback.onError(e)
                    }
                }
            }).start()
        } catch (e: Exception) {
            callback.onError(e)
        }
    }

    private fun buildAuthUrl(idtToken: String, clientId: String, redirectUri: String, deviceId: String): String {
        return Uri.Builder()
            .scheme("https")
            .authority("login.example")
            .apply {
                // The path segments from AuthUrlMarkers are appended in order, before the query
                // parameters.
                AuthUrlMarkers.AUTH_PATHS.forEach(this::appendPath)
                appendQueryParameter("idt_token_hint", idtToken)
                appendQueryParameter("scope", "ssom openid")
                appendQueryParameter("client_id", clientId)
                appendQueryParameter("nonce", "1")
                appendQueryParameter("redirect_uri", redirectUri)
                appendQueryParameter("response_type", "id_token")
                appendQueryParameter("device_id", deviceId)
            }
            .build()
            .toString()
    }

    private fun handleRedirect(url: String, redirectUri: String, callback: SSOCallback<String>) {
        // A resolved URL that does not begin with redirectUri is reported as an error instead of
        // being parsed.
        if (!url.startsWith(redirectUri)) {
            runOnMainThread {
                callback.onError(Exception("wrong redirect uri $url"))
            }
            return
        }

        // The token comes in the fragment, so it is read as a query parameter
        fun getParamFromRedirectUri(key: String): String? {
            val redirectUri = url.replaceFirst("#", "?").let(Uri::parse)
            return redirectUri.getQueryParameter(key)
        }

        val idToken = getParamFromRedirectUri("id_token")
        if (idToken != null) {
            runOnMainThread {
                callback.onComplete(idToken)
            }
        } else {
            runOnMainThread {
                callback.onError(Exception("redirect uri hasn't id_token: $url"))
            }
        }
    }

}
