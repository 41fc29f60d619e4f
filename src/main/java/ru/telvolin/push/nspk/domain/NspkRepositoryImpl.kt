/*
 * Serves the SBP bank list and the pay-link exchange to the payment flow. readBanks reads the
 * directory JSON lazily, trying a per-instance cache, then preferences, then a blocking download.
 * Every other query (installed, ordered, default, exists) builds on that list. An app counts as
 * installed when a VIEW intent for its scheme resolves, and the ordering uses the last-used id
 * saved by setLastUsedAppId.
 */
package ru.telvolin.push.nspk.domain

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import ru.telvolin.push.data.network.api.NspkApi
import ru.telvolin.push.data.network.nspk.SbpUriRequest
import ru.telvolin.push.nspk.BANKS_INFO_URL
import ru.telvolin.push.nspk.JSON_ARRAY_DICTIONARY
import ru.telvolin.push.nspk.JSON_BOOLEAN_IS_DEFAULT
import ru.telvolin.push.nspk.JSON_STRING_BANK_NAME
import ru.telvolin.push.nspk.JSON_STRING_LOGO_URL
import ru.telvolin.push.nspk.JSON_STRING_PACKAGE_NAME
import ru.telvolin.push.nspk.JSON_STRING_SCHEMA
import ru.telvolin.push.nspk.NSPK_LAST_USED_APP_ID
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.utils.extensions.resolveDefaultApp

/**
 * The SBP bank directory (fetched once from [BANKS_INFO_URL] and kept in [sharedPreferences]),
 * which of its banks have an app here (an app that opens the bank's scheme), the last bank used,
 * and the push backend's pay-link exchange.
 */
internal class NspkRepositoryImpl(
    private val pushSdkClient: PushSdkClient,
    private val nspkApi: NspkApi,
    private val context: Context,
    private val sharedPreferences: SharedPreferences
) : NspkRepository {

    /**
     * Parsed directory for this instance. It is set whenever a JSON string was found, even if that
     * string parsed to an empty list. It stays null after a failed download, so the next read
     * tries again.
     */
    private var banks: List<BankAppInfo>? = null

    override suspend fun requestSbpUri(data: String): String? =
        nspkApi.requestSbpUri(SbpUriRequest(data)).body()?.uri?.takeIf { it.isNotEmpty() }

    @Deprecated("Deprecated in SDK")
    override fun getDefaultBankAppIntent(paymentUri: String): Intent? =
        getDefaultApp(paymentUri)?.let { bank ->
            Intent(Intent.ACTION_VIEW, Uri.parse(paymentUri.replaceBefore(':', bank.schema)))
        }

    override fun getLastUsedAppId(): String? = sharedPreferences.getString(NSPK_LAST_USED_APP_ID, null)

    override fun getInstalledApps(): Map<String, BankAppInfo>? =
        readBanks().filter(::isInstalled).associateBy { it.schema }

    @Deprecated("Deprecated in SDK", replaceWith = ReplaceWith("getOrderedApps"))
    override fun getPreferredApps(paymentUri: String?): List<BankAppInfo?>? = getOrderedApps()

    /** The installed bank apps: the last used first, then the operator's bank, then the rest. */
    override fun getOrderedApps(): List<BankAppInfo?>? {
        val lastUsed = getLastUsedAppId()
        // sortedBy is stable, so banks of equal rank keep directory order. For example, with last
        // used "b" and "c" as MTS_BANK_ID, [a, b, c] sorts to [b, c, a]. A last-used bank that is
        // also MTS_BANK_ID ranks 0.
        return getInstalledApps().orEmpty().values.sortedBy {
            when (it.schema) {
                lastUsed -> 0
                NspkRepository.MTS_BANK_ID -> 1
                else -> 2
            }
        }
    }

    /**
     * paymentUri is not used: the default is the head of the ordered list, or null when no bank
     * app is installed.
     */
    override fun getDefaultApp(paymentUri: String): BankAppInfo? = getOrderedApps()?.firstOrNull()

    override suspend fun checkBankExists(bankId: String): Boolean =
        withContext(Dispatchers.IO) { readBanks().any { it.schema == bankId } }

    override fun setLastUsedAppId(id: String) {
        sharedPreferences.edit().putString(NSPK_LAST_USED_APP_ID, id).apply()
    }

    private fun isInstalled(bank: BankAppInfo): Boolean =
        Intent(Intent.ACTION_VIEW, Uri.parse("${bank.schema}://qr.nspk.ru")).resolveDefaultApp(context) != null

    /** The directory, from memory, the preferences or (the first time) the network. */
    private fun readBanks(): List<BankAppInfo> {
        banks?.let { return it }
        val json = sharedPreferences.getString(JSON_ARRAY_DICTIONARY, null)
            ?: runCatching {
                // runBlocking keeps readBanks synchronous, so the first caller waits for the
                // download, up to the connect and read timeouts.
                runBlocking(Dispatchers.IO) { fetchBanksInfo() }
            }.onSuccess {
                // The raw JSON is stored before it is parsed, so later instances skip the network
                // even if this parse fails.
                sharedPreferences.edit().putString(JSON_ARRAY_DICTIONARY, it).apply()
            }.onFailure {
                PushSdk.err("NspkRepository can't load the bank list: ${it.message}")
            }.getOrNull()
            ?: return emptyList()
        return parseBanks(json).also { banks = it }
    }

    private fun fetchBanksInfo(): String =
        URL(BANKS_INFO_URL).openConnection().run {
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            getInputStream().bufferedReader().use { it.readText() }
        }

    private fun parseBanks(json: String): List<BankAppInfo> = runCatching {
        // The stored JSON must be an object holding the array under the same key that names the
        // preference. A malformed entry or a missing schema makes the whole parse return an empty
        // list.
        val dictionary = JSONObject(json).getJSONArray(JSON_ARRAY_DICTIONARY)
        (0 until dictionary.length()).map { index ->
            val bank = dictionary.getJSONObject(index)
            BankAppInfo(
                name = bank.optString(JSON_STRING_BANK_NAME),
                logoUrl = bank.optString(JSON_STRING_LOGO_URL),
                schema = bank.getString(JSON_STRING_SCHEMA),
                packageName = bank.optString(JSON_STRING_PACKAGE_NAME).takeIf { it.isNotEmpty() },
                isDefault = bank.optBoolean(JSON_BOOLEAN_IS_DEFAULT)
            )
        }
    }.getOrDefault(emptyList())

    companion object {
        private const val TIMEOUT_MS = 10_000
    }
}
