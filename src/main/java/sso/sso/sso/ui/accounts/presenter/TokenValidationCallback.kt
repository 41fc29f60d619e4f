/*
 * Handles a tapped account's token validation. On success it disables the add button, marks that
 * row complete, builds an SSOAccount from the returned token and stores it with a LoginCompletable
 * to finish the login; on error it marks the row failed.
 */
package sso.sso.sso.ui.accounts.presenter

import ru.telvolin.sso.data.SSOAccount
import ru.telvolin.sso.data.ValidatorResult
import sso.sso.sso.auth.AuthListener

/**
 * Callback для обработки результата аутентификации
 */
class TokenValidationCallback(
    private val presenter: AccountsPresenter,
    private val account: SSOAccount
) : AuthListener {
    override fun onAuthSuccess(result: ValidatorResult.Success) {
        presenter.view!!.disableAddButton()
        presenter.updateItemStates(account, isComplete = true)

        val tokenRepository = presenter.tokenRepository
        val newAccount = SSOAccount(result.token)

        // Computed before addAccount, so it checks only accounts stored before this login.
        val isNewAccount = tokenRepository.accounts.none { it.msisdn == newAccount.msisdn }

        tokenRepository.addAccount(
            newAccount,
            LoginCompletable(
                presenter = presenter,
                token = result.token,
                result = result,
                account = newAccount,
                isNewAccount = isNewAccount,
            )
        )
    }

    override fun onAuthError(e: Exception) {
        presenter.updateItemStates(account, isError = true)
    }
}
