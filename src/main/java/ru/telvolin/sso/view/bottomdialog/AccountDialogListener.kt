package ru.telvolin.sso.view.bottomdialog

import ru.telvolin.sso.data.AuthResult
import ru.telvolin.sso.data.SSOAccount

/**
 * We use this interface to send a result to the app side
 */
interface AccountDialogListener {

    /**
     * authSdk finished
     * @param authResult successful authorization result
     */
    fun onAuthSuccess(authResult: AuthResult)

    /**
     * called when user click Add Account button
     */
    fun onAddAccount()

    /**
     * called when user cancel authSdk
     */
    fun onCancel()

    /**
     * called when user removed account from account list
     */
    fun onAccountRemoved(accounts: List<SSOAccount>)
}
