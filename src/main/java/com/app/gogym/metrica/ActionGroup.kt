package com.app.gogym.metrica

/**
 * Группы действий
 */
object ActionGroup {

    /** Взаимодействие */
    const val ACTION_GROUP_INTERACTIONS: String = "interactions"

    /** Неинтерактивное событие */
    const val ACTION_GROUP_NON_INTERACTIONS: String = "non_interactions"

    /** Конверсии */
    const val ACTION_GROUP_CONVERSIONS: String = "conversions"
}
