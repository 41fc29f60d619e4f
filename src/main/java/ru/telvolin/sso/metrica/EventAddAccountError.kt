/*
 * Fixed analytics event: rejected on ACCOUNT_ADD_ERROR, non_interactions group.
 */
package ru.telvolin.sso.metrica

class EventAddAccountError : SSOCommonEvent(
    eventAction = "rejected",
    eventLabel = EventLabels.ACCOUNT_ADD_ERROR,
    actionGroup = "non_interactions"
)
