/*
 * Keeps SSO tokens as a Gson-serialized JSON array of strings under the "accounts" user-data key,
 * through the AccountStore helpers. addAccount checks the operator allow-list, drops any stored
 * token equal to the new one or sharing its msisdn, then appends the new token. getAccounts parses
 * the array and wraps each token in SSOAccount, filtered by operator. The two removals rewrite the
 * array with only the non-matching tokens.
 */
package sso.sso.sso.core

import android.accounts.Account
import android.content.Context

import ru.telvolin.sso.data.SSOAccount
import ru.telvolin.sso.data.UnsupportedOperatorException

import sso.sdk.impl.utils.getMsisdn

internal class AccountRepository(
  context: Context,
  mtsOnly: Boolean
) : AccountStore(context), SsoAccountManager {

  /**
   * An empty array turns operator filtering off in both addAccount and getAccounts.
   */
  private val allowedOperators: Array<String> =
    if (mtsOnly) arrayOf("mMTS") else arrayOf()

  private fun readTokens(account: Account): Array<String> {
    val json = accountManager.getUserData(account, "accounts")
    return if (json.isNullOrBlank()) arrayOf() else gson.fromJson(json, Array<String>::class.java)
  }

  @Throws(UnsupportedOperatorException::class)
  override fun addAccount(newToken: String) {
    val newAccount = SSOAccount(newToken)
    if (allowedOperators.isNotEmpty() && newAccount.operator !in allowedOperators) {
      throw UnsupportedOperatorException
    }
    val newMsisdn = newToken.getMsisdn()
    val current = readTokens(account)
    // Example: stored [A, B], where B has the same msisdn as new token C, gives [A, C], so the
    // newest token always ends up last.
    val filtered = current.filter { it != newToken && it.getMsisdn() != newMsisdn }
    val result = filtered.toMutableList().apply { add(newToken) }
    putUserData("accounts", gson.toJson(result))
  }

  override fun getAccounts(): List<SSOAccount> {
    val json = getUserData("accounts")
    if (json.isNullOrBlank()) return listOf()
    // Malformed JSON yields an empty list instead of throwing.
    val tokens = try {
      gson.fromJson(json, Array<String>::class.java)
    } catch (e: Exception) {
      null
    } ?: return listOf()
    return tokens
      .map { SSOAccount(it) }
      .filter { allowedOperators.isEmpty() || it.operator in allowedOperators }
  }

  /**
   * The lambda is a keep predicate, so tokens for which it returns true survive.
   */
  private fun removeAccountsMatching(filter: (String) -> Boolean) {
    val current = readTokens(account)
    val filtered = current.filter(filter)
    putUserData("accounts", gson.toJson(filtered))
  }

  override fun removeAccount(token: String) =
    removeAccountsMatching { it != token }

  override fun removeByMsisdn(msisdn: String) =
    removeAccountsMatching { it.getMsisdn() != msisdn }
}
