/*
 * Fixed analytics event: confirmed on ACCOUNT_DELETE, interactions group.
 */
package ru.telvolin.sso.metrica

class EventDeleteAccountSuccess : SSOCommonEvent(
    eventAction = "confirmed",
    eventLabel = EventLabels.ACCOUNT_DELETE,
    actionGroup = "interactions"
)
