package ru.telvolin.push.sdk

import android.content.Context
import android.net.Uri

/**
 * Клиентское правило обработки url из пуша (например, диплинк на экран приложения).
 */
interface PushUrlHandler {
    /**
     * @return true, если обработчик берёт этот url на себя
     */
    fun canHandle(uri: Uri): Boolean

    /**
     * Обрабатывает url; вызывает onHandled, если обработал его.
     */
    fun handle(uri: Uri, context: Context?, onHandled: () -> Unit)
}
