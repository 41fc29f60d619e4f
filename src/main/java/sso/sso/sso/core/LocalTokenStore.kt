/*
 * Keeps one token per calling package inside a JSON object stored under "local_key" on the shared
 * account. A token is returned only while the validator still finds its account; otherwise this
 * package's entry is cleared.
 */
package sso.sso.sso.core

import android.content.Context
import org.json.JSONObject

internal class LocalTokenStore(
    c: Context,
    private val accountValidationUseCase: AccountValidator
) : AccountStore(c), TokenStore {

    // Tokens are kept per package name in one JSON object
    override fun getToken(): String? {
            val localKeys = getUserData("local_key")

            // Absent or blank data returns null before any JSON parsing.
            val json = localKeys?.let(::JSONObject) ?: return null
            val token = try {
                // A package with no entry makes get throw, and that is turned into null.
                json.get(context.packageName).toString()
            } catch (e: Exception) {
                null
            } ?: return null

            if (accountValidationUseCase.isStoredAccount(token)) return token

            saveLocalToken(null)
            return null
    }

    override fun setToken(value: String?) {
            saveLocalToken(value)
    }

    fun checkAccess() {
        getUserData("local_key")
    }

    private fun saveLocalToken(value: String?) {
        val localKeysString = getUserData("local_key")
        val localKeys = JSONObject(localKeysString ?: "{}")
        // In org.json, putting a null value removes the key. So setToken(null) deletes only this
        // package's entry and leaves other packages' tokens in place.
        localKeys.put(context.packageName, value)
        putUserData("local_key", localKeys.toString())
    }
}
