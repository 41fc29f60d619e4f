/*
 * Fixed analytics event: element_tap on ACCOUNT_DELETE_CANCEL, interactions group.
 */
package ru.telvolin.sso.metrica

class EventDeleteAccountCancel: SSOCommonEvent(
    eventAction = "element_tap",
    eventLabel = EventLabels.ACCOUNT_DELETE_CANCEL,
    actionGroup = "interactions"
)
