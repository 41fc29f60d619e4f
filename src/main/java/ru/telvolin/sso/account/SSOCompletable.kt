/*
 * Like SSOCallback, but for operations that finish without a value.
 */
package ru.telvolin.sso.account

public interface SSOCompletable {
    public fun onComplete()

    public fun onError(msg: Exception)
}
