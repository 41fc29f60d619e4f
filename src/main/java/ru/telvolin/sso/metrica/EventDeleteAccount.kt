/*
 * Fixed analytics event: element_tap on ACCOUNT_DELETE, interactions group.
 */
package ru.telvolin.sso.metrica

class EventDeleteAccount : SSOCommonEvent(
    eventAction = "element_tap",
    eventLabel = EventLabels.ACCOUNT_DELETE,
    actionGroup = "interactions"
)
