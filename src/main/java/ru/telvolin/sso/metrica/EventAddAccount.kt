/*
 * Fixed analytics event: element_tap on ACCOUNT_ADD_TRY, interactions group.
 */
package ru.telvolin.sso.metrica

class EventAddAccount : SSOCommonEvent(
    eventAction = "element_tap",
    eventLabel = EventLabels.ACCOUNT_ADD_TRY,
    actionGroup = "interactions"
)
