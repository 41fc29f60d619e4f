/*
 * Sdk and Unknown are singletons matched by identity, while App and Error carry their payload.
 */
package ru.telvolin.push.data.model

/**
 * Who handles a push: the SDK, the app (with its command), nobody, or an error.
 */
sealed class PushHandler {

    object Sdk : PushHandler()

    object Unknown : PushHandler()

    data class App(val command: PushCommand) : PushHandler()

    data class Error(val throwable: Throwable) : PushHandler()
}
