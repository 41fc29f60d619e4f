/*
 * Validation outcome: Success carries token, code and redirect URL; Error wraps the exception.
 */
package ru.telvolin.sso.data

public sealed class ValidatorResult {

    public class Success(
        public val token: String,
        public val code: String,
        public val redirectUrl: String,
    ) : ValidatorResult()

    public class Error(public val e: Exception) : ValidatorResult()
}
