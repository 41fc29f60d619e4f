package ru.telvolin.push.sdk

/**
 * Поставщик OIDC IDToken клиента.
 */
interface PushSdkIdTokenProvider {
    /**
     * @param onSuccess получает IDToken
     * @param onError получает описание ошибки
     */
    fun provideIdToken(onSuccess: (String) -> Unit, onError: (String) -> Unit)
}
