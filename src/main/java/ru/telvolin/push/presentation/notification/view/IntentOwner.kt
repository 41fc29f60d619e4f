/*
 * Names the possible handlers of an incoming intent; None means that no handler takes it.
 */
package ru.telvolin.push.presentation.notification.view

/**
 * Who handles an incoming intent: the SDK's command processor, the token bundler, the SDK's own
 * notification, the client's URL handlers, or nobody.
 */
internal enum class IntentOwner {
    CommandProcessor,
    Bundler,
    Sdk,
    Client,
    None
}
