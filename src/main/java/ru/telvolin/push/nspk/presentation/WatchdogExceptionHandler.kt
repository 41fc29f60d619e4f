/*
 * Logs the exception message from coroutines in the watchdog scope through PushSdk.err and
 * otherwise swallows the exception.
 */
package ru.telvolin.push.nspk.presentation

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.telvolin.push.sdk.PushSdk

internal class WatchdogExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // An exception without a message is dropped without any log.
        exception.message?.let { message ->
            PushSdk.err(message)
        }
    }
}
