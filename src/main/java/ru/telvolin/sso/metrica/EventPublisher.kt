/*
 * Hands events to one replaceable listener, on the main thread, after setting userId from the
 * stored token.
 */
package ru.telvolin.sso.metrica

import ru.telvolin.sso.data.SSOAccount
import sso.sso.sso.core.TokenStore
import sso.sdk.impl.utils.runOnMainThread

class EventPublisher(
    private val localUserUseCase: TokenStore
) : SSOEventPublisher {

    private var listener: SSOEventListener? = null

    override fun onNewEvent(event: SSOEvent) {
        // With no listener set, the event is dropped and the token is never read.
        listener?.let {
            // Set at publish time. It is null when no token is stored.
            event.userId = localUserUseCase.getToken()?.let { SSOAccount(it).guid }
            runOnMainThread {
                it.onNewEvent(event)
            }
        }
    }

    override fun setListener(listener: SSOEventListener?) {
        this.listener = listener
    }
}
