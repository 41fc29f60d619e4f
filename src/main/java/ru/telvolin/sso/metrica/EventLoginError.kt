/*
 * Fixed analytics event: rejected on LOGIN, non_interactions group.
 */
package ru.telvolin.sso.metrica

class EventLoginError : SSOCommonEvent(
    eventAction = "rejected",
    eventLabel = EventLabels.LOGIN,
    actionGroup = "non_interactions"
)
