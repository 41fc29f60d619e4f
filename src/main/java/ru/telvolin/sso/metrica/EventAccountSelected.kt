/*
 * Fixed analytics event: element_tap on ACCOUNT_SELECT, interactions group.
 */
package ru.telvolin.sso.metrica

class EventAccountSelected : SSOCommonEvent(
    eventAction = "element_tap",
    eventLabel = EventLabels.ACCOUNT_SELECT,
    actionGroup = "interactions"
)
