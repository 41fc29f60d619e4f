package ru.telvolin.push.nspk.domain

import android.content.Intent

/**
 * Several lookups return nullable collections with nullable elements. Callers must handle a null
 * result as well as null entries.
 */
public interface NspkRepository {

    public suspend fun requestSbpUri(data: String): String?

    /**
     * Returns the intent of the default bank app
     *
     * @param paymentUri payment URL
     * @return bank app Intent
     */
    @Deprecated("Deprecated in SDK")
    public fun getDefaultBankAppIntent(paymentUri: String): Intent?

    /**
     * ID of the application that was used last time
     */
    public fun getLastUsedAppId(): String?

    /**
     * Installed bank apps
     */
    public fun getInstalledApps(): Map<String, BankAppInfo>?

    /**
     * @param paymentUri payment URL
     * @return list of bank applications
     */
    @Deprecated(
        message = "Deprecated in SDK",
        replaceWith = ReplaceWith("getOrderedApps")
    )
    /**
     * The payment URI may be null here, unlike in getDefaultApp and getDefaultBankAppIntent.
     */
    public fun getPreferredApps(paymentUri: String?): List<BankAppInfo?>?

    /**
     * Returns list of bank apps
     */
    public fun getOrderedApps(): List<BankAppInfo?>?

    /**
     * Returns app info for applications that will open by default
     *
     * @param paymentUri payment URL
     */
    public fun getDefaultApp(paymentUri: String): BankAppInfo?

    /**
     * Return true if the bank with this [bankId] exists
     */
    public suspend fun checkBankExists(bankId: String): Boolean

    /**
     * Saves the ID of the application last used by the user
     */
    public fun setLastUsedAppId(id: String)

    /**
     * The constant is reachable as NspkRepository.MTS_BANK_ID without an implementation instance.
     */
    public companion object {
        public const val MTS_BANK_ID: String = "bank100000000017"
    }
}
