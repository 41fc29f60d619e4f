/*
 * Decides whether a URL the web view is about to open is the callback for one AuthRequest, and
 * turns it into a ValidatorResult. A null result means the URL is not that callback, or it carries
 * the wrong state, so navigation should go on as usual. An Error is returned when the server sent
 * error_description or a CallbackException was raised. A Success carries the id token, the code
 * and the URL with the token stripped.
 */
package sso.sso.sso.auth

import android.net.Uri
import ru.telvolin.sso.data.CallbackException
import ru.telvolin.sso.data.EmptyCodeException
import ru.telvolin.sso.data.EmptyTokenException
import ru.telvolin.sso.data.ValidatorResult

class AuthResultValidator(private val request: AuthRequest) : Validator {
    /**
     * Parsed once here, so every validate call compares against the same redirect parts.
     */
    private val parsedUri = Uri.parse(request.getRedirectUri())

    override fun validate(url: String?): ValidatorResult? {
        if (url == null) return null
        val uri = Uri.parse(url) ?: return null

        val isValid = uri.scheme == parsedUri.scheme &&
                uri.authority == parsedUri.authority &&
                uri.path == parsedUri.path

        if (!isValid) return null

        val errorDescription = uri.getQueryParameter("error_description")
        // Checked before state, so an error reply reports an Error even when its state is missing
        // or wrong.
        if (!errorDescription.isNullOrBlank()) {
            return ValidatorResult.Error(Exception(errorDescription))
        }

        if (!hasValidState(uri)) return null

        return try {
            val idToken = uri.getQueryParameter("idt_token") ?: throw EmptyTokenException
            val code = uri.getQueryParameter("code") ?: throw EmptyCodeException
            val urlWithoutToken = removeQueryParam(uri, "idt_token")
            ValidatorResult.Success(
                idToken,
                code,
                urlWithoutToken
            )
        } catch (e: Exception) {
            // Only CallbackException instances become Error; any other failure yields null, just
            // as a non-matching URL does.
            if (e is CallbackException) {
                ValidatorResult.Error(e)
            } else null
        }
    }

    fun hasValidState(uri: Uri): Boolean {
        // The match ignores case. A missing state parameter or a null request state gives false.
        return uri.getQueryParameter("state")?.equals(request.state, ignoreCase = true) == true
    }

    fun removeQueryParam(uri: Uri, paramName: String): String {
        // Keeps the remaining keys in order, but a repeated key keeps only its first value.
        val keys = uri.queryParameterNames.filter { it != paramName }.toSet()
        val uriBuilder = uri.buildUpon().clearQuery()
        keys.forEach { key ->
            uriBuilder.appendQueryParameter(key, uri.getQueryParameter(key))
        }
        return uriBuilder.build().toString()
    }
}
