package com.app.gogym.metrica

/**
 * Refreshes the stored Firebase installation ID used as FCM ID.
 */
interface FirebaseIdUseCase {

    /** Обновить FCM ID */
    fun updateInstanceId()

}
