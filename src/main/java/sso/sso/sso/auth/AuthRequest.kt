/*
 * Describes one sign-in request and turns it into an https authorization URL whose query carries
 * the scopes, redirect URI, state, client id, theme, a fixed code response type, the token hint
 * and the device id. Host and path come from SsoComponents when they are set, otherwise from
 * defaults. deviceId is mutable and only takes effect if it is set before buildUrl runs. The
 * redirect URI and state kept here are what AuthResultValidator later checks a callback against.
 */
package sso.sso.sso.auth

import android.net.Uri
import java.util.Date
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents

class AuthRequest(
    val clientId: String,
    private val idTokenHint: String?,
    private val redirectUri: String,
    private val scopes: List<String>,
    private val theme: String?,
    val state: String?
) {
    /**
     * Epoch milliseconds at construction; it is not part of equals, hashCode or toString.
     */
    val createdAt = Date().time

    /**
     * Read only when buildUrl runs, so changing it does not alter a URL that was already built; it
     * is also left out of equality.
     */
    var deviceId: String? = null
    fun buildUrl(): String {
        // Fixed scopes come first, then the caller's scopes, and distinct keeps each first
        // occurrence: fixed [a] plus scopes [a, b] gives "a b".
        val permissions = AuthUrlMarkers.SSO_SCOPES.toMutableList().apply {
            this.addAll(scopes)
        }.distinct()

        val uriBuilder = Uri.Builder().apply {
            scheme("https")
            // Falls back to the default host when authAuthority is null.
            encodedAuthority(SsoComponents.authAuthority ?: "login.sso.example")

            (SsoComponents.authPaths
                ?: AuthUrlMarkers.AUTH_PATHS).forEach { appendPath(it) }

            // Uri.Builder encodes the value, so the space between scopes is sent as %20; for
            // example "a b" becomes "a%20b".
            appendQueryParameter(
                "scope",
                permissions.joinToString(separator = " ")
            )

            appendQueryParameter("redirect_uri", redirectUri)
            // Optional parameters are left out entirely when null rather than sent with an empty
            // value.
            state?.let {
                appendQueryParameter("state", it)
            }
            appendQueryParameter("client_id", clientId)

            theme?.let {
                appendQueryParameter("theme", it)
            }
            // Always asks for an authorization code, which AuthResultValidator then requires in
            // the callback.
            appendQueryParameter("response_type", "code")
            idTokenHint?.let {
                appendQueryParameter("idt_token_hint", it)
            }

            deviceId?.let {
                appendQueryParameter("device_id", it)
            }
        }

        return uriBuilder.build().toString()
    }

    fun getRedirectUri(): String {
        return redirectUri
    }

    /**
     * Compares only the six constructor values, so two requests created at different times or with
     * different device ids are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthRequest) return false

        if (clientId != other.clientId) return false
        if (idTokenHint != other.idTokenHint) return false
        if (redirectUri != other.redirectUri) return false
        if (scopes != other.scopes) return false
        if (theme != other.theme) return false
        if (state != other.state) return false

        return true
    }

    /**
     * Uses the same six fields as equals, with a null field contributing 0, so equal requests hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = clientId.hashCode()
        result = 31 * result + (idTokenHint?.hashCode() ?: 0)
        result = 31 * result + redirectUri.hashCode()
        result = 31 * result + scopes.hashCode()
        result = 31 * result + (theme?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthRequest(clientId=$clientId, token=$idTokenHint, redirectUri=$redirectUri, scopes=$scopes, theme=$theme, state=$state)"
    }
}
