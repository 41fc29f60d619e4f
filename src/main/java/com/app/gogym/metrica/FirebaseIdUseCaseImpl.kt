package com.app.gogym.metrica

import com.app.gogym.data.repository.metrica.Storage
import com.google.firebase.installations.FirebaseInstallations

/**
 * Обновление сохраненного значения FCM_ID
 *
 * @property storage который хранит данные, связанные с сервисом push уведомлений
 */
class FirebaseIdUseCaseImpl(
    private val storage: Storage
) : FirebaseIdUseCase {

    /** Обновить FCM ID */
    override fun updateInstanceId() {
        // Asynchronous; storage changes only on success, so a failure keeps the previous ID.
        FirebaseInstallations.getInstance().id.addOnSuccessListener { fid ->
            storage.fcmId = fid
        }
    }
}
