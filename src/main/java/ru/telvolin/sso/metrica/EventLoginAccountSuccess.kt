/*
 * Fixed analytics event: confirmed on SEAMLESS_LOGIN, conversions group.
 */
package ru.telvolin.sso.metrica

class EventLoginAccountSuccess : SSOCommonEvent(
    eventAction = "confirmed",
    eventLabel = EventLabels.SEAMLESS_LOGIN,
    actionGroup = "conversions"
)
