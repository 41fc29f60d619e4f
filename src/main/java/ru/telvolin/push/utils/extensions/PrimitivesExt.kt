package ru.telvolin.push.utils.extensions

/**
 * Сахар для Boolean-переменных. Их можно проверить на true без явного
 * получения значения. Например: если true показать, если false - скрыть и
 * если null тоже скрыть.
 */
val Boolean?.safeBoolean: Boolean get() = this == true
