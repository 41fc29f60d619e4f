package sso.sso.sso.auth.http

/**
 * Outcome of a call: Success carries the value, Failure carries the cause.
 */
sealed class ApiResult<out T> {

    class Success<T>(val value: T) : ApiResult<T>()

    // The code is accepted but not kept.
    class Failure(val error: Throwable, code: Int) : ApiResult<Nothing>()
}
