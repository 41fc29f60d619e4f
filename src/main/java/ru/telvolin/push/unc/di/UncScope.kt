package ru.telvolin.push.unc.di

import javax.inject.Scope

/**
 * One instance per UncSubComponent, i.e. per ViewModelStoreOwner the feed is set up with.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class UncScope
