/*
 * Fixed analytics event: rejected on ACCOUNT_DELETE, non_interactions group.
 */
package ru.telvolin.sso.metrica

class EventDeleteAccountError : SSOCommonEvent(
    eventAction = "rejected",
    eventLabel = EventLabels.ACCOUNT_DELETE,
    actionGroup = "non_interactions"
)
