/*
 * A presenter stores a nullable view: attachView sets it, and detachView clears it back to null.
 */
package ru.telvolin.push.presentation.notification.presenter

/**
 * The MVP base: a presenter holds its view while attached.
 */
internal interface BaseContract {

    interface View

    interface Presenter<T : View> {
        var view: T?

        fun attachView(view: T) {
            this.view = view
        }

        fun detachView() {
            view = null
        }
    }
}
