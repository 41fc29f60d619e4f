/*
 * Fixed analytics event: confirmed on ACCOUNT_ADD, conversions group.
 */
package ru.telvolin.sso.metrica

class EventLoginNewSuccess : SSOCommonEvent(
    eventAction = "confirmed",
    eventLabel = EventLabels.ACCOUNT_ADD,
    actionGroup = "conversions"
)
