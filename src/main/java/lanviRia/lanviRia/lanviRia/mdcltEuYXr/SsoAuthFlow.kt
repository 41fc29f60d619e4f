/*
 * Shows a single sign-on UI in a given fragment container and sends results from the account
 * dialog to the current AuthFormListener. Construction stores the repository, settings and
 * listener in SsoComponents, and a later instance overwrites them. initialize must run before any
 * screen is shown, because showAuthScreen and showAccounts throw while fragmentManager is null.
 * startAuthorization opens the login form when the token store holds a token. Otherwise it shows
 * the account list, which falls back to the login form when the list is empty. release dismisses
 * the dialog and drops the fragment manager, so screens need a new initialize call after it.
 */
package lanviRia.lanviRia.lanviRia.mdcltEuYXr

import androidx.fragment.app.FragmentManager
import ru.telvolin.sso.account.IdentityTokenRepository
import ru.telvolin.sso.account.IdentityTokenRepositoryStub
import ru.telvolin.sso.account.SSOCallback
import ru.telvolin.sso.account.SSOCompletable
import ru.telvolin.sso.data.AuthResult
import ru.telvolin.sso.data.SSOAccount
import ru.telvolin.sso.data.SSOSettings
import ru.telvolin.sso.network.AuthFormListener
import ru.telvolin.sso.ssobox.LoginFragment
import ru.telvolin.sso.ssobox.SDKSSO
import ru.telvolin.sso.view.bottomdialog.AccountsBottomDialog
import ru.telvolin.sso.view.bottomdialog.BaseAccountDialogListener
import sso.sso.sso.core.TokenStore
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents
import lanviRia.lanviRia.lanviRia.lanviRia.SsoTokenRepository

internal class SsoAuthFlow(
    private val containerId: Int,
    private val repository: IdentityTokenRepository,
    private val localUserAccountUseCase: TokenStore,
    private val settings: SSOSettings,
    listener: AuthFormListener
): SDKSSO {
    private var authFormListener: AuthFormListener
    private var fragmentManager: FragmentManager? = null
    private var accountsDialog: AccountsBottomDialog? = null

    init {
        this.authFormListener = listener
        SsoComponents.identityTokenRepository = repository
        SsoComponents.settings = settings
        SsoComponents.authFormListener = authFormListener
    }

    override fun initialize(fm: FragmentManager) {
        this.fragmentManager = fm
    }

    /**
     * The stub counts only when allowStub is true. For any other type, the token is read from the
     * SsoTokenRepository's own token store, not from this class's localUserAccountUseCase. A
     * repository that is neither type always gives false.
     */
    override fun hasAccount(allowStub: Boolean): Boolean {
        return repository is IdentityTokenRepositoryStub && allowStub ||
            (repository as? SsoTokenRepository)?.localUserAccountUseCase?.getToken() != null
    }

    override fun selectAccount() {
        // Dismisses an open dialog before it is shown again with the current accounts.
        accountsDialog?.dismiss()
        showAccounts(repository.accounts)
    }

    override fun startAuthorization() {
        if (localUserAccountUseCase.getToken() != null) {
            showAuthScreen()
        } else {
            showAccounts(repository.accounts)
        }
    }

    override fun showAuthScreen() {
        accountsDialog?.dismiss()
        // When fragmentManager is null, the safe-call chain gives null and the elvis throws. The
        // "login" fragment is put on the back stack, so back returns to the previous content.
        fragmentManager?.beginTransaction()
            ?.replace(containerId, LoginFragment(), "login")
            ?.addToBackStack(null)
            ?.commit()
            ?: throw Exception("FragmentManager is not initialized")
    }

    override fun setAuthFormListener(listener: AuthFormListener) {
        authFormListener = listener
        // The shared copy is updated too, so readers of SsoComponents see the same listener as
        // this class.
        SsoComponents.authFormListener = listener
    }

    override fun migrate(token: String, callback: SSOCompletable) {
        // Runs two steps: the account that migration returns is added through addAccount, which
        // completes the caller's callback. A migration error reaches the callback directly.
        return repository.migrate(token, object : SSOCallback<SSOAccount> {
            override fun onComplete(data: SSOAccount) {
                repository.addAccount(data, callback)
            }

            override fun onError(msg: Exception) {
                callback.onError(msg)
            }
        })
    }

    override fun release() {
        accountsDialog?.dismiss()
        accountsDialog = null
        fragmentManager = null
    }

    private fun showAccounts(accounts: List<SSOAccount>) {
        if (accounts.isEmpty()) {
            showAuthScreen()
            return
        }

        // One dialog is created and reused, but its listener is replaced on each call. Throwables
        // from the dialog are wrapped in an Exception before they are reported.
        if (accountsDialog == null) {
            accountsDialog = AccountsBottomDialog(settings)
        }
        accountsDialog?.setListener(object : BaseAccountDialogListener(repository) {
            override fun onAuthSuccess(authResult: AuthResult) {
                authFormListener.onAuthSuccess(authResult)
            }

            override fun onError(t: Throwable) {
                authFormListener.onAuthError(Exception(t))
            }

            override fun onAddAccount() {
                showAuthScreen()
            }
        })
        // By this point the dialog exists and has a listener, even if the show throws.
        accountsDialog?.show(fragmentManager ?: throw Exception("FragmentManager is not initialized"))
    }
}
