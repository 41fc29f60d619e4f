package ru.telvolin.sso.view.bottomdialog

import ru.telvolin.sso.account.IdentityTokenRepository
import ru.telvolin.sso.data.SSOAccount

/**
 * We can use this class as implementation for AccountDialogListener
 * And populate values you are interested in
 */
abstract class BaseAccountDialogListener(private val tokenRepository: IdentityTokenRepository) :
    AccountDialogListener {
    /**
     * in this implementation we do nothing
     * fill with needed behaviour if required
     */
    override fun onCancel() {
        // NOP
    }

    /**
     * @param t Not specific type of error, should be handled manually
     */
    abstract fun onError(t: Throwable)

    /**
     * Does nothing by default; override to react to the accounts that remain after a removal.
     */
    override fun onAccountRemoved(accounts: List<SSOAccount>) {
    }
}
