// Stand-in for the absent components library (ru.telvolin.components): function form of the handler.
package ru.telvolin.components.extentions

import kotlinx.coroutines.CoroutineExceptionHandler

fun getDefaultExceptionHandler(): CoroutineExceptionHandler = defaultExceptionHandler
