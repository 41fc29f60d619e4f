package ru.telvolin.push.sdk

/**
 * Поставщик access token клиента.
 */
interface PushSdkAccessTokenProvider {
    /**
     * @param onSuccess получает access token
     * @param onError получает описание ошибки
     */
    fun provideAccessToken(onSuccess: (String) -> Unit, onError: (String) -> Unit)
}
