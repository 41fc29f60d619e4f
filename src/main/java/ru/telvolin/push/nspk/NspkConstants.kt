/*
 * Shared names and limits for bank app handling: preference file and key names, JSON field names
 * read from the bank list, that list's address, and numeric limits.
 */
package ru.telvolin.push.nspk

public const val MAX_RECENT_BANKS: Int = 4

public const val BANK_REDIRECT_COUNT_PREFS_NAME: String = "bankRedirectCount"

public const val BANK_REDIRECT_TIME_PREFS_NAME: String = "bankRedirectTime"

public const val NSPK_DELAY_THRESHOLD_SECS: Long = 10

public const val NSPK_PREFERENCES: String = "nspk.appid"

public const val NSPK_LAST_USED_APP_ID: String = "id"

public const val JSON_ARRAY_DICTIONARY: String = "dictionary"

public const val JSON_STRING_BANK_NAME: String = "bankName"

public const val JSON_STRING_LOGO_URL: String = "logoURL"

public const val JSON_STRING_PACKAGE_NAME: String = "package_name"

public const val JSON_STRING_SCHEMA: String = "schema"

public const val JSON_BOOLEAN_IS_DEFAULT: String = "isDefault"

public const val NSPK_C2B_MEMBERS: String = "https://qr.nspk.ru/proxyapp/c2bmembers.json"

/**
 * This is an alias, so both constants always hold the same address.
 */
public const val BANKS_INFO_URL: String = NSPK_C2B_MEMBERS
