/*
 * Receives each published SSO event through onNewEvent.
 */
package ru.telvolin.sso.metrica

public interface SSOEventListener {
    public fun onNewEvent(event: SSOEvent)
}
