package ru.telvolin.sso.data

/**
 * What the host gets after a login: the code, the redirect URL without the token, and the account.
 */
public data class AuthResult(
    public val code: String,
    public val redirectUrl: String,
    public val account: SSOAccount,
)
