/*
 * Fixed values that PushSdkEvent.toBundle writes into each event's base bundle.
 */
package ru.telvolin.push.metrica

const val ECO_PRODUCT = "ums"
const val SCREEN_NAME = "main"
const val TOUCH_POINT = "sdk"
