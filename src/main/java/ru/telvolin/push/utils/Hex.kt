package ru.telvolin.push.utils

/**
 * Function forms of [hex], for the callers that use them.
 */
fun Int.getHex(): String = hex

@JvmName("hexOf")
fun getHex(value: Int): String = value.hex
