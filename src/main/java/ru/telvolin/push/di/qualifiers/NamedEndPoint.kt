package ru.telvolin.push.di.qualifiers

import javax.inject.Qualifier

/**
 * Qualifies a Retrofit endpoint by name ("push_sdk", "Heroku").
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class NamedEndPoint(val value: String)
