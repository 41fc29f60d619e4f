package ru.telvolin.push.utils.annotations

/**
 * The version of a serialized model's format.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Version(val major: Int, val minor: Int, val patch: Int)
