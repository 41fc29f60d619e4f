/*
 * Fixed analytics event: element_tap on ACCOUNT_DELETE_CONFIRM, interactions group.
 */
package ru.telvolin.sso.metrica

class EventDeleteAccountConfirm : SSOCommonEvent(
    eventAction = "element_tap",
    eventLabel = EventLabels.ACCOUNT_DELETE_CONFIRM,
    actionGroup = "interactions"
)
