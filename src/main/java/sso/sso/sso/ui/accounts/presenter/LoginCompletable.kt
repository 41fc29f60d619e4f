/*
 * Finishes a login once the token repository reports on adding the account. On success it sets the
 * token on the session handler and publishes a new-account or existing-account success event. It
 * then hands the view an AuthResult built from the validator's code and redirect URL plus the
 * account. On failure it publishes an error event and sends the view to add an account.
 */
package sso.sso.sso.ui.accounts.presenter

import ru.telvolin.sso.account.SSOCompletable
import ru.telvolin.sso.data.AuthResult
import ru.telvolin.sso.data.SSOAccount
import ru.telvolin.sso.data.ValidatorResult
import ru.telvolin.sso.metrica.EventLoginAccountSuccess
import ru.telvolin.sso.metrica.EventLoginError
import ru.telvolin.sso.metrica.EventLoginNewSuccess
import ru.telvolin.sso.metrica.SSOCommonEvent
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents

class LoginCompletable(
    private val presenter: AccountsPresenter,
    private val token: String,
    private val isNewAccount: Boolean,
    private val result: ValidatorResult.Success,
    private val account: SSOAccount,
) : SSOCompletable {
    override fun onComplete() {
        SsoComponents.authSessionHandler.setToken(token)
        val event: SSOCommonEvent = if (isNewAccount) EventLoginNewSuccess() else EventLoginAccountSuccess()
        SsoComponents.eventPublisher.onNewEvent(event)
        val authResult = AuthResult(
            result.code,
            result.redirectUrl,
            account
        )
        presenter.view!!.loginSuccess(authResult)
    }

    override fun onError(msg: Exception) {
        SsoComponents.eventPublisher.onNewEvent(EventLoginError())
        presenter.view!!.addAccount()
    }
}
