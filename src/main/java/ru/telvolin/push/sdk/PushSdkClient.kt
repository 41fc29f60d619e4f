package ru.telvolin.push.sdk

import android.content.Context
import android.content.Intent
import ru.telvolin.push.data.model.AppTheme

/**
 * Интерфейс для взаимодействия с SDK.
 * Для работы SDK его требуется обязательно реализовать в приложении и передать реализацию
 * в вызов получения инстанса SDK [PushSdk.create].
 */
interface PushSdkClient :
    PushSdkAccessTokenProvider,
    PushSdkIdTokenProvider {

    /**
     * Вызывается при необходимости обновить и получить актуальный fcm push token.
     * @param onSuccess получает обновлённый токен
     * @param onError получает описание ошибки
     */
    fun refreshFcmToken(
        onSuccess: (fcmToken: String) -> Unit,
        onError: (error: String) -> Unit
    )

    /**
     * Возвращает название приложения.
     * @return название приложения
     */
    val appName: String

    /**
     * Возвращает id иконки, отображаемой при нотификации.
     * @return id иконки
     */
    val iconId: Int?

    /**
     * Возвращает цвет иконки, отображаемой при нотификации. Могут быть использованы ARGB с прозрачностью.
     * @return цвет иконки
     */
    val iconColor: Int?

    /**
     * Сообщает, находится абонент в роуминге или нет.
     * @param onSuccess В случае успешного получения статуса возвращается состояние роуминга.
     * @param onError Если не удалось получить статус роуминга.
     */
    fun provideRoamingStatus(
        onSuccess: (Boolean) -> Unit,
        onError: (String) -> Unit
    )

    /**
     * Возвращает специальное правило обработки url в пуше (пример: кастомный диплинк на экран).
     * @return список обработчиков url
     * @see PushUrlHandler
     */
    val handlers: List<PushUrlHandler>?

    /**
     * Возвращает Intent для запуска кастомного плеера, который по желанию клиента может быть реализован по своему.
     * @return intent
     */
    fun provideVideoPlayerIntent(): Intent?

    /**
     * Возвращает актуальную тему приложения.
     */
    fun provideAppTheme(): AppTheme

    /**
     * Возвращает контекст.
     * @return контекст
     */
    val context: Context

    /**
     * Возвращает логгер SDK клиента
     * @see PushSdkLogger
     * @return логгер
     */
    val logger: PushSdkLogger?

    companion object {
        // The stored value is "KEY_CLIENT_APP", not the constant's name. Anything that reads this
        // key matches on the value string.
        const val KEY_CLIENT_APP_NAME = "KEY_CLIENT_APP"
    }
}
