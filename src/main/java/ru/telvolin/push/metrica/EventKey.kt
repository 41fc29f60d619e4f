package ru.telvolin.push.metrica

/**
 * Bundle keys for event fields. Every value is a String, timeStamp included, because the base
 * event stores it as decimal text.
 */
object EventKey {

    /** Категория события */
    const val KEY_EVENT_CATEGORY = "eventCategory"

    /** Точка тача */
    const val KEY_TOUCH_POINT = "touchPoint"

    /** Название экрана */
    const val KEY_SCREEN_NAME = "screenName"

    /** Экосистемный продукт */
    const val KEY_ECO = "eco"

    /** Группа действия */
    const val KEY_ACTION_GROUP = "actionGroup"

    /** Действие */
    const val KEY_EVENT_ACTION = "eventAction"

    /** Контент */
    const val KEY_EVENT_CONTENT = "eventContent"

    /** Лейбл */
    const val KEY_EVENT_LABEL = "eventLabel"

    /** Время генерации ивента в миллисекундах, прошедших с 1970 года. */
    const val KEY_TIME_STAMP = "timeStamp"

    /** Url пуша */
    const val KEY_UMS_KEY_PUSH_URL = "ums_push_url"

    /** Содержимое пуша */
    const val KEY_UMS_PUSH_BODY = "ums_push_body"

    /** Заголовок пуша */
    const val KEY_UMS_PUSH_TITLE = "ums_push_title"
}
