package ru.telvolin.push.utils

import android.net.Uri

/**
 * Класс-хелпер для работы с шаблонной ссылкой вход в веб по seamless-авторизации
 */
object SeamlessUrlHelper {
    private const val accessTokenPlaceholder = "%AT%"
    private const val redirectUriPlaceholder = "%REDIRECT%"
    private const val enrichUrlPattern =
        "https://login.operator.example/amserver/oauth2/sso?at=%AT%&redirect_uri=%REDIRECT%"

    /**
     * Matches the base domain itself or any depth of subdomains, e.g. "a.b.operator.example"; each
     * label starts with a letter and ends with a letter or digit. The base part must be
     * lower-case.
     */
    private val regexMts =
        "^(([a-zA-Z]|[a-zA-Z][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*operator\\.example$".toRegex()
    private val regexBank =
        "^(([a-zA-Z]|[a-zA-Z][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*operatorbank\\.example$".toRegex()
    private val regexKion =
        "^(([a-zA-Z]|[a-zA-Z][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*streaming\\.example$".toRegex()

    private val mtsDomains = listOf(regexMts, regexBank, regexKion)

    /**
     * Собрать строку-ссылку для входа в веб по seamless-авторизации
     * @param redirectUri адрес для переадресации - исходная ссылка, которую нужно обогатить
     * @param accessToken значение токена доступа
     * @return Строка с собранным адресом ссылки для входа в веб
     */
    fun enrichWebUrl(redirectUri: String, accessToken: String): String {
        // Both values are URL-encoded, so the redirect URI's own query stays inside it.
        return enrichUrlPattern
            .replace(accessTokenPlaceholder, Uri.encode(accessToken))
            .replace(redirectUriPlaceholder, Uri.encode(redirectUri))
    }

    /**
     * Обогащаемый ли данный домен
     * @param rawUri "сырая" (необработанная) строка с url, который нам нужно проверить
     * @return Флаг того, что URL можно обогатить через seamless
     */
    fun isEnrichable(rawUri: String): Boolean {
        // Unparseable input or a URI without a host yields false.
        return runCatching {
            Uri.parse(rawUri).host?.let {
                // This check ignores case, unlike the regex checks.
                val matchLoginMts = it.equals(other = "login.operator.example", ignoreCase = true)

                val matchMtsDomains = mtsDomains.any { mtsDomainRegex ->
                    mtsDomainRegex.matches(it)
                }

                matchLoginMts || matchMtsDomains
            } ?: false
        }.getOrDefault(false)
    }
}
