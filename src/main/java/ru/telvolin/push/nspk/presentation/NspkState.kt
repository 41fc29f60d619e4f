/*
 * Init and InProgress are singletons, while Payment and Error are plain classes that compare by
 * identity. Error's description may be null.
 */
package ru.telvolin.push.nspk.presentation

import ru.telvolin.push.nspk.domain.BankAppInfo

/**
 * The payment screen's state: waiting, asking the server, a payment link to open in the chosen
 * bank app, or an error to show in the chooser.
 */
internal sealed class NspkState {
    object Init : NspkState()
    object InProgress : NspkState()
    class Payment(val uri: String, val appInfo: BankAppInfo) : NspkState()
    class Error(val description: String?) : NspkState()
}
