/*
 * Fixed analytics event: element_show on ACCOUNT_SELECT, non_interactions group.
 */
package ru.telvolin.sso.metrica

class EventAccountDialogOpened : SSOCommonEvent(
    eventAction = "element_show",
    eventLabel = EventLabels.ACCOUNT_SELECT,
    actionGroup = "non_interactions"
)
