package ru.telvolin.push.di.scopes

import javax.inject.Scope

/**
 * One instance per [ru.telvolin.push.di.NspkSubComponent].
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class NspkScope
