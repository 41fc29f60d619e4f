/*
 * onError's description is nullable, so implementations must handle a missing message.
 */
package ru.telvolin.push.sdk

/**
 * Результат асинхронного запроса к SDK.
 */
interface SdkCallback<T> {
    fun onSuccess(data: T)

    fun onError(description: String?)
}
