/*
 * Accepts SSO events and takes one listener at a time, or null to clear it.
 */
package ru.telvolin.sso.metrica

public interface SSOEventPublisher {
    public fun onNewEvent(event: SSOEvent)

    public fun setListener(listener: SSOEventListener?)
}
