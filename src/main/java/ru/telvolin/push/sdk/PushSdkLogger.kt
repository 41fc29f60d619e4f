/*
 * Two sinks, each taking one description string from the SDK.
 */
package ru.telvolin.push.sdk

/**
 * Логгер SDK клиента: получает сообщения и ошибки SDK.
 */
interface PushSdkLogger {
    fun message(description: String)

    fun error(description: String)
}
