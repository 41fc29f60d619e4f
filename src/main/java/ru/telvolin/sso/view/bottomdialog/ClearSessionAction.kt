/*
 * Clears the session token in SsoComponents' authSessionHandler, as a plain function.
 */
package ru.telvolin.sso.view.bottomdialog

import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents

object ClearSessionAction : () -> Unit {
    override fun invoke() {
        SsoComponents.authSessionHandler.setToken(null)
    }
}
