package ru.telvolin.push.metrica

/**
 * Values for eventContent. EventPushPlayTap always uses CONTENT_VIDEO.
 */
object PushContent {
    /** Только текст. */
    const val CONTENT_TEXT = "text"

    /** Тип видео. */
    const val CONTENT_VIDEO = "video"
}
