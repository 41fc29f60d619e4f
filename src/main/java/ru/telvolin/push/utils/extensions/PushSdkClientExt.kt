/*
 * Turns the client's callback methods into suspend calls that resume once with the value, or with
 * null on error, dropping the error text.
 */
package ru.telvolin.push.utils.extensions

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.telvolin.push.sdk.PushSdkClient

/**
 * Suspending forms of the client's callback APIs: the value, or null on the client's error. Only the
 * first callback counts.
 */
internal suspend fun PushSdkClient.waitForAccessToken(): String? = awaitCallback(::provideAccessToken)

internal suspend fun PushSdkClient.waitForIdToken(): String? = awaitCallback(::provideIdToken)

internal suspend fun PushSdkClient.waitForRoamingStatus(): Boolean? = awaitCallback(::provideRoamingStatus)

/**
 * isActive guards against a second callback and against a callback after cancellation; cancelling
 * the coroutine does not stop the request itself.
 */
private suspend fun <T> awaitCallback(request: (onSuccess: (T) -> Unit, onError: (String) -> Unit) -> Unit): T? =
    suspendCancellableCoroutine { continuation ->
        request(
            { if (continuation.isActive) continuation.resume(it) },
            { if (continuation.isActive) continuation.resume(null) }
        )
    }
