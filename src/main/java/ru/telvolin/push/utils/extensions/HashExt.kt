package ru.telvolin.push.utils.extensions

/**
 * A short hash of the value's text, used to tell URLs apart in logs (as HashUtil.hashCombine with
 * seed 17 and multiplier 31).
 */
fun Any.hash(): Int = (toString().hashCode() + 17) * 31
