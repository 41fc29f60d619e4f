/*
 * Push SDK event listener that also holds user ID, authorization flag and FCM ID.
 */
package com.app.gogym.metrica

import ru.telvolin.push.metrica.PushSdkEventListener

interface AppEventListener : PushSdkEventListener {
    var userId: String?

    var isAuthorized: Boolean

    var fcmId: String?
}
