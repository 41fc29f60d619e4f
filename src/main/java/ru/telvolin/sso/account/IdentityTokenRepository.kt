/*
 * Contract for the token store handed to callers: it lists stored accounts, issues ID tokens for a
 * client and redirect URI, adds, removes or migrates accounts, and reports a device id. Async
 * results arrive through SSOCallback or SSOCompletable.
 */
package ru.telvolin.sso.account

import ru.telvolin.sso.data.SSOAccount

public interface IdentityTokenRepository {

    public val accounts: List<SSOAccount>

    public fun getIdToken(clientId: String, redirectUri: String, callback: SSOCallback<String>)

    public fun addAccount(newAccount: SSOAccount, callback: SSOCompletable)

    public fun remove(account: SSOAccount)

    public fun deleteAccount(callback: SSOCompletable)

    public fun removeByMsisdn(msisdn: String)

    public fun logout()

    public val currentAccount: SSOAccount?

    public val deviceId: String

    public fun migrate(token: String, callback: SSOCallback<SSOAccount>)

}
