// Stand-in for the absent components library (ru.telvolin.components): the coroutine exception handler the SDK uses.
package ru.telvolin.components.extentions

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Logs an uncaught coroutine failure instead of crashing the process.
 */
val defaultExceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
    Log.e("CoroutineException", throwable.message, throwable)
}
