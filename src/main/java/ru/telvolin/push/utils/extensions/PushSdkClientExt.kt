package ru.telvolin.push.utils.extensions

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.telvolin.push.sdk.PushSdkClient

/**
 * Suspending forms of the client's callback APIs: the value, or null on the client's error. Only the
 * first callback counts.
 */
internal suspend fun PushSdkClient.waitForAccessToken(): String? = suspendCancellableCoroutine { continuation ->
    provideAccessToken(
        onSuccess = { if (continuation.isActive) continuation.resume(it) },
        onError = { if (continuation.isActive) continuation.resume(null) }
    )
}

internal suspend fun PushSdkClient.waitForIdToken(): String? = suspendCancellableCoroutine { continuation ->
    provideIdToken(
        onSuccess = { if (continuation.isActive) continuation.resume(it) },
        onError = { if (continuation.isActive) continuation.resume(null) }
    )
}

internal suspend fun PushSdkClient.waitForRoamingStatus(): Boolean? = suspendCancellableCoroutine { continuation ->
    provideRoamingStatus(
        onSuccess = { if (continuation.isActive) continuation.resume(it) },
        onError = { if (continuation.isActive) continuation.resume(null) }
    )
}
