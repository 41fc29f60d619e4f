/*
 * Implements IdentityTokenRepository by handing each call to an injected collaborator. Account
 * listing, adding and removal go to the account manager, and the current token goes to the token
 * store. The device id comes from the device session, login goes to the authenticator and
 * migration goes to the migrator. Add failures and completed removals are reported through the
 * event publisher.
 */
package lanviRia.lanviRia.lanviRia.lanviRia

import ru.telvolin.sso.account.IdentityTokenRepository
import ru.telvolin.sso.account.SSOCallback
import ru.telvolin.sso.account.SSOCompletable
import ru.telvolin.sso.data.SSOAccount
import ru.telvolin.sso.metrica.EventAddAccountError
import ru.telvolin.sso.metrica.EventDeleteAccountSuccess
import ru.telvolin.sso.metrica.SSOEventPublisher

import sso.sso.sso.core.SsoAccountManager
import sso.sso.sso.core.AccountMigrator
import sso.sso.sso.core.DeviceSession
import sso.sso.sso.core.AccountRegistration
import sso.sso.sso.core.AccountValidator
import sso.sso.sso.core.SsoAuthenticator
import sso.sso.sso.core.TokenStore

class SsoTokenRepository(
    private val userAccountUseCase: SsoAccountManager,
    private val deviceIdUseCase: DeviceSession,
    private val mtsAccountUseCase: AccountRegistration,
    private val tokenValidator: AccountValidator,
    private val migrationUseCase: AccountMigrator,
    internal val localUserAccountUseCase: TokenStore,
    private val idTokenUseCase: SsoAuthenticator,
    private val eventPublisher: SSOEventPublisher
) : IdentityTokenRepository {

    /**
     * Every new instance runs register() and then loadDeviceId(), in that order, before any other call.
     */
    init {
        mtsAccountUseCase.register()
        deviceIdUseCase.loadDeviceId()
    }

    /**
     * The device id is read at call time and passed to login, and the result reaches the caller
     * only through the callback.
     */
    override fun getIdToken(clientId: String, redirectUri: String, callback: SSOCallback<String>) {
        idTokenUseCase.login(
            deviceIdUseCase.getDeviceId(),
            clientId,
            redirectUri,
            callback
        )
    }

    /**
     * onComplete runs inside the try, so an exception thrown by the callback itself is also
     * published as an add error and passed to onError.
     */
    override fun addAccount(newAccount: SSOAccount, callback: SSOCompletable) {
        try {
            userAccountUseCase.addAccount(newAccount.token)
            callback.onComplete()
        } catch (e: Exception) {
            eventPublisher.onNewEvent(EventAddAccountError())
            callback.onError(e)
        }
    }

    /**
     * No event is published here, unlike remove, and the outcome is left to unregister and the
     * callback.
     */
    override fun deleteAccount(callback: SSOCompletable) {
        mtsAccountUseCase.unregister(callback)
    }

    // Only accounts whose token passes validation are exposed
    override val accounts: List<SSOAccount>
        get() = userAccountUseCase.getAccounts()
            .filter { tokenValidator.isStoredAccount(it.token) }


    /**
     * Null when the store holds no token; otherwise a new SSOAccount wraps the stored token on
     * each read.
     */
    override val currentAccount: SSOAccount?
        get() = localUserAccountUseCase.getToken()?.let { SSOAccount(it) }

    override val deviceId: String
        get() = deviceIdUseCase.getDeviceId()

    /**
     * Only the stored current token is cleared, and the account manager's list is not touched.
     */
    override fun logout() {
        localUserAccountUseCase.setToken(null)
    }

    override fun migrate(token: String, callback: SSOCallback<SSOAccount>) {
        migrationUseCase.migrate(token, callback)
    }

    /**
     * The success event follows removeAccount, so if that call throws, the exception propagates
     * and no event is sent.
     */
    override fun remove(account: SSOAccount) {
        userAccountUseCase.removeAccount(account.token)
        eventPublisher.onNewEvent(EventDeleteAccountSuccess())
    }

    override fun removeByMsisdn(msisdn: String) {
        userAccountUseCase.removeByMsisdn(msisdn)
        eventPublisher.onNewEvent(EventDeleteAccountSuccess())
    }
}
