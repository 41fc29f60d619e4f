/*
 * Keeps the account picker's rows and pushes each change to the attached AccountListView.
 * setAccounts rebuilds the rows with all flags off. updateItemStates sets flags only on rows equal
 * to one account and clears all the others. It also resolves the token repository and builds an
 * AuthRequest from settings and an ID token.
 */
package sso.sso.sso.ui.accounts.presenter

import ru.telvolin.sso.account.IdentityTokenRepository
import ru.telvolin.sso.data.SSOAccount
import ru.telvolin.sso.data.SSOSettings
import sso.sso.sso.core.AuthFlow
import sso.sso.sso.auth.AuthRequest
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents

/**
 * Презентер для управления экраном выбора аккаунта
 */
class AccountsPresenter(
    var view: AccountListView?,
    val ssoSettings: SSOSettings,
) {
    var authFlow: AuthFlow? = null
    val accounts = mutableListOf<AccountViewModel>()

    /**
     * Обрабатывает запрос на удаление аккаунта
     */
    fun onDeleteRequested(position: Int) {
        // An out-of-range position gives null from getOrNull, so nothing happens; otherwise the
        // view is asked to confirm deleting that account.
        accounts.getOrNull(position)?.account?.let { view!!.confirmDelete(it) }
    }

    /**
     * Получает репозиторий токенов
     */
    val tokenRepository: IdentityTokenRepository
        get() = SsoComponents.identityTokenRepository ?: throw Exception("IdentityTokenRepository not initialized")

    /**
     * Обновляет состояние аккаунта в списке
     */
    fun updateItemStates(
        account: SSOAccount,
        isLoading: Boolean = false,
        isComplete: Boolean = false,
        isError: Boolean = false,
    ) {
        // With rows A and B, updateItemStates(B, isError = true) leaves A all false and B with
        // only isError true, which drops any loading flag B had.
        accounts.forEach {
            it.isLoading = (it.account == account) && isLoading
            it.isComplete = (it.account == account) && isComplete
            it.isError = (it.account == account) && isError
        }

        view!!.updateList(accounts)
    }

    /**
     * Устанавливает список аккаунтов
     */
    fun setAccounts(accounts: List<SSOAccount>) {
        this.accounts.clear()
        this.accounts.addAll(accounts.map { AccountViewModel(it, false, false, false) })
        view!!.updateList(this.accounts)
    }

    /**
     * Строит параметры запроса авторизации
     */
    fun buildAuthRequest(
        settings: SSOSettings,
        token: String
    ): AuthRequest {
        // Uses the settings argument, not the ssoSettings property; the token becomes idTokenHint
        // and the scopes are copied into a list.
        return AuthRequest(
            clientId = settings.clientId,
            idTokenHint = token,
            redirectUri = settings.redirectUrl,
            scopes = settings.scopes.toList(),
            theme = settings.theme.parameter,
            state = settings.state
        )
    }
}
