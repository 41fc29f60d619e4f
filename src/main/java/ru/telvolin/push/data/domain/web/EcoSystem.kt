/*
 * Constants and lookup tables that group related app packages, URL schemes and hosts, and give
 * some packages a home activity name. The packages in ecoSystemPackages are the only ones with a
 * scheme in ecoSystemSchemes. The example package appears only in homeActivities. Each getter
 * returns the shared instance itself and builds no new collection.
 */
package ru.telvolin.push.data.domain.web

internal const val PACKAGE_NAME_LIVE = "ru.telvolin.live.app"
internal const val PACKAGE_NAME_MM = "ru.telvolin.mymts"
internal const val PACKAGE_NAME_MUSIC = "ru.telvolin.music.android"
internal const val PACKAGE_NAME_BANK = "ru.telvolin.money"
internal const val PACKAGE_NAME_CASHBACK_CITY = "ru.telvolin.clientworld"
internal const val PACKAGE_NAME_BOOKS = "ru.telvolin.books.droid"
internal const val PACKAGE_NAME_MM_DEBUG = "ru.telvolin.mymts.debug"
internal const val PACKAGE_NAME_KION = "ru.telvolin.mtstv"
internal const val PACKAGE_NAME_GOODOK = "com.goodok.mts"
internal const val PACKAGE_NAME_EXAMPLE = "ru.telvolin.pushapp"

internal const val SCHEME_LIVE = "mtslive"
internal const val SCHEME_MM = "mymts"
internal const val SCHEME_MUSIC = "mtsmusic"
internal const val SCHEME_BANK = "mtsmoneyru"
internal const val SCHEME_CASHBACK_CITY = "cashbackcity"
internal const val SCHEME_BOOKS = "mtsbooks"
internal const val SCHEME_MARKET = "market"
internal const val SCHEME_INTENT = "intent"

internal const val AUTHORITY_MOSKVA = "moskva.telvolin.ru"
internal const val AUTHORITY_MM = "telvolin.ru"
internal const val ACTIVITY_NAME_MM = "ActivityScreen"
internal const val ACTIVITY_NAME_EXAMPLE = "MainActivity"

/**
 * The set holds nine packages, including the debug build, KION and Goodok, but not the example
 * package.
 */
@JvmField internal val ecoSystemPackages = setOf(
    PACKAGE_NAME_MM,
    PACKAGE_NAME_MM_DEBUG,
    PACKAGE_NAME_KION,
    PACKAGE_NAME_LIVE,
    PACKAGE_NAME_BANK,
    PACKAGE_NAME_CASHBACK_CITY,
    PACKAGE_NAME_BOOKS,
    PACKAGE_NAME_GOODOK,
    PACKAGE_NAME_MUSIC
)

/**
 * Url scheme to owning package, e.g. "mymts" maps to "ru.telvolin.mymts". The debug, KION and Goodok
 * packages have no scheme.
 */
@JvmField internal val ecoSystemSchemes = mapOf(
    SCHEME_MM to PACKAGE_NAME_MM,
    SCHEME_BOOKS to PACKAGE_NAME_BOOKS,
    SCHEME_BANK to PACKAGE_NAME_BANK,
    SCHEME_CASHBACK_CITY to PACKAGE_NAME_CASHBACK_CITY,
    SCHEME_LIVE to PACKAGE_NAME_LIVE,
    SCHEME_MUSIC to PACKAGE_NAME_MUSIC
)

/**
 * Used as a set of scheme keys; the Unit values carry nothing, so only containsKey-style lookups
 * matter.
 */
private val thirdPartySchemes = mapOf(
    SCHEME_MARKET to Unit,
    SCHEME_INTENT to Unit
)

/**
 * Host keys with Unit values, used like a set. An exact host match is needed: "telvolin.ru" and
 * "moskva.telvolin.ru" are separate entries, and other subdomains are not listed.
 */
private val ecoSystemAuthorities = mapOf(
    AUTHORITY_MM to Unit,
    AUTHORITY_MOSKVA to Unit
)
/**
 * Package to activity simple name, not a fully qualified class name. The regular and debug
 * packages share one name, and the example package maps to "MainActivity".
 */
@JvmField internal val homeActivities = mapOf(
    PACKAGE_NAME_MM to ACTIVITY_NAME_MM,
    PACKAGE_NAME_MM_DEBUG to ACTIVITY_NAME_MM,
    PACKAGE_NAME_EXAMPLE to ACTIVITY_NAME_EXAMPLE
)

internal fun getEcoSystemPackages(): Set<String> = ecoSystemPackages

internal fun getEcoSystemSchemes(): Map<String, String> = ecoSystemSchemes

internal fun getThirdPartySchemes(): Map<String, Unit> = thirdPartySchemes

internal fun getEcoSystemAuthorities(): Map<String, Unit> = ecoSystemAuthorities

internal fun getHomeActivities(): Map<String, String> = homeActivities
