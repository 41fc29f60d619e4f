/*
 * Result channel for an asynchronous operation: a value of type T, or the exception.
 */
package ru.telvolin.sso.account

public interface SSOCallback<T> {
    public fun onComplete(data: T)

    public fun onError(msg: Exception)
}
