/*
 * Keeps the installation id in the given SharedPreferences, creating a random UUID the first time
 * it is read, and uploads it with platform tokens on a background IO scope. The uploaded flag is
 * set only after a successful HTTP response; errors are logged and leave the flag as it was.
 * onStorageCreated copies the id into every account whose type equals the package name.
 */
package ru.telvolin.push.repository.uid

import android.accounts.AccountManager
import android.content.SharedPreferences
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.telvolin.push.data.model.PlatformToken
import ru.telvolin.push.data.network.api.UidApi
import ru.telvolin.push.data.network.uid.UidRequest
import ru.telvolin.push.sdk.PushSdk

/**
 * The uid is a random UUID made on first use and kept in the given preferences.
 */
internal class UidRepositoryImpl(
    private val appName: String,
    private val packageName: String,
    private val uidApi: UidApi,
    private val sharedPreferences: SharedPreferences,
    private val accountManager: AccountManager
) : UidRepository {

    /**
     * SupervisorJob keeps one failed upload from cancelling the scope, so later uploads can still
     * launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Synchronized so that two first calls cannot create and store two different UUIDs. apply()
     * updates the in-memory value at once, so the next read returns it.
     */
    @Synchronized
    override fun getSdkUid(): SdkUid {
        val uid = sharedPreferences.getString(KEY_UID, null)
            ?: UUID.randomUUID().toString().also { sharedPreferences.edit().putString(KEY_UID, it).apply() }
        return SdkUid(uid)
    }

    override val installationData: Map<String, String>
        get() = mapOf(packageName to getSdkUid().uid)

    override val isUploaded: Boolean
        get() = sharedPreferences.getBoolean(KEY_UID_UPLOADED, false)

    /**
     * The request is built before launching, so it carries the id as it was at call time.
     */
    override fun uploadUid(tokens: List<PlatformToken>) {
        val request = UidRequest(appName, packageName, getSdkUid().uid, tokens)
        scope.launch {
            runCatching { uidApi.uploadUid(request) }
                .onSuccess { response ->
                    if (response.isSuccessful) {
                        sharedPreferences.edit().putBoolean(KEY_UID_UPLOADED, true).apply()
                        PushSdk.log("Installation id uploaded")
                    } else {
                        PushSdk.err("Installation id upload failed: ${response.code()}")
                    }
                }
                .onFailure { PushSdk.err("Installation id upload failed: '${it.message}'") }
        }
    }

    /**
     * Keeps the uid in the accounts this application owns, so it stays with the user's storage.
     */
    override fun onStorageCreated() {
        // Any AccountManager exception is swallowed; with no account of that type, nothing is
        // written.
        runCatching {
            accountManager.getAccountsByType(packageName).forEach { account ->
                accountManager.setUserData(account, KEY_UID, getSdkUid().uid)
            }
        }
    }

    companion object {
        private const val KEY_UID = "key_sdk_uid"
        private const val KEY_UID_UPLOADED = "key_sdk_uid_uploaded"
    }
}
