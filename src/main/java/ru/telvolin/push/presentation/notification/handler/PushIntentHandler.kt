package ru.telvolin.push.presentation.notification.handler

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle

import ru.telvolin.push.data.domain.ParsedPush
import ru.telvolin.push.data.model.UriType

/**
 * Builds intents for notification actions. createPaymentIntent returns a PendingIntent while the
 * others return plain Intents. createLauncherActivityIntent may return null, so callers must
 * handle that case before starting it. parseMessageId reduces the push bundle to an Int
 * identifier.
 */
interface PushIntentHandler {

    /**
     * Создаёт Intent для открытия Activity с содержимым пуша
     * @param context Контекст
     * @param push Данные пуша
     * @return Готовый к использованию Intent
     */
    fun createOnNotificationTapIntent(context: Context, push: ParsedPush): Intent

    /**
     * Создаёт Intent для остановки воспроизведения видео
     * @param context Контекст
     * @param uriType Тип URI
     * @param bundle Дополнительные данные для включения в Intent
     * @return Готовый к использованию Intent
     */
    fun createOnVideoStopIntent(
        context: Context,
        uriType: UriType,
        bundle: Bundle
    ): Intent

    /**
     * Создаёт Intent для обработки видео пуша при нажатии на него
     * @param context Контекст
     * @param push Данные видео пуша
     * @param preferredIntent Предпочтительный Intent
     * @param intentAction Действие Intent
     * @return Готовый к использованию Intent
     */
    fun createOnVideoPushTapIntent(
        context: Context,
        push: ParsedPush.Video,
        preferredIntent: Intent?,
        intentAction: String
    ): Intent

    /**
     * Создаёт Intent для открытия активити оплаты
     *
     * @param context Контекст
     * @param bundle Данные о платеже
     * @param activityClassName Имя класса активити
     * @return Готовый к использованию PendingIntent
     */
    fun createPaymentIntent(context: Context, bundle: Bundle, activityClassName: String): PendingIntent

    /**
     * Создаёт Intent для открытия приложения в Play Market
     * @param packageName Имя пакета приложения
     * @param context Контекст
     * @return Готовый к использованию Intent
     */
    fun createPlayMarketIntent(context: Context, packageName: String): Intent

    /**
     * Создаёт Intent для запуска launcher-активити
     * @param context Контекст
     * @return Готовый к использованию Intent
     */
    fun createLauncherActivityIntent(context: Context): Intent?

    /**
     * Формирует и возвращает messageId пуша.
     *
     * @param bundle Bundle с данными пуша
     * @return Числовой ID сообщения
     */
    fun parseMessageId(bundle: Bundle): Int
}
