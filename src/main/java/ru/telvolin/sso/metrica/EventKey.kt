/*
 * Bundle key strings under which SSOEvent and SSOCommonEvent store their fields when toBundle
 * builds the event's Bundle.
 */
package ru.telvolin.sso.metrica

object EventKey {
    const val EVENT = "event"
    const val EVENT_ACTION = "eventAction"
    const val EVENT_CATEGORY = "eventCategory"
    const val EVENT_LABEL = "eventLabel"
    const val USER_ID = "userId"
    const val USER_AUTH = "userAuth"
    const val TS = "timeStamp"
    const val SCREEN_NAME = "screenName"
    const val ECO = "eco"
    const val TOUCH_POINT = "touchPoint"
    const val ACTION_GROUP = "actionGroup"
}
