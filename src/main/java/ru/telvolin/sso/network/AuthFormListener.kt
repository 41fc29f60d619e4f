/*
 * Login form outcome: an AuthResult on success, or the exception that ended it.
 */
package ru.telvolin.sso.network

import ru.telvolin.sso.data.AuthResult

public interface AuthFormListener {
    public fun onAuthSuccess(result: AuthResult)

    public fun onAuthError(e: Exception)
}
