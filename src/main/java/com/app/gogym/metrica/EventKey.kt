package com.app.gogym.metrica

/**
 * Bundle keys added to push SDK event parameters; KEY_USER_AUTH takes 1 or 0, KEY_HIT_ID joins FCM
 * ID and timestamp.
 */
object EventKey {

    /** Хит ID FCM + таймштамп */
    const val KEY_HIT_ID: String =  "hitId"

    /** Группа действий */
    const val KEY_ACTION_GROUP: String =  "actionGroup"

    /** Имя экрана */
    const val KEY_SCREEN_NAME: String =  "screenName"

    /** ID пользователя в отчете Appmetrica */
    const val KEY_USER_ID: String =  "userId"

    /** 1 – пользователь авторизован, 0 – пользователь не авторизован */
    const val KEY_USER_AUTH: String =  "userAuth"

    /** Название отчета Appmetrica */
    const val KEY_PRODUCT_NAME: String =  "productName"

    /** Время создания события */
    const val KEY_TIME_STAMP: String =  "timeStamp"
}
