/*
 * Metric values: an FCM id, an authorization flag, a user id.
 */
package com.app.gogym.data.repository.metrica

/**
 * Интерфейс хранилища метрики
 * **/
interface Storage {

    var fcmId: String?

    var isAuthorized : Boolean

    var userId : String?
}
