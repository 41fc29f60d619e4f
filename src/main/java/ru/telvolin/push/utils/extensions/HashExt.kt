package ru.telvolin.push.utils.extensions

import ru.telvolin.push.data.domain.HashUtil

/**
 * A short hash of the value's text, used to tell URLs apart in logs.
 */
fun Any.hash(): Int = HashUtil.hashCombine(toString(), 17, 31)
