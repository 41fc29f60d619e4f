/*
 * Callers may ignore the Boolean result, as MpsInitializerImpl does when it delivers a token.
 */
package ru.telvolin.push.mps.service.core

import android.content.Intent
import ru.telvolin.push.mps.domain.model.MpsToken

/**
 * Delivers MPS messages and token updates to the app's messaging service. Each call returns whether
 * the service could be bound.
 */
internal interface MpsNotifier {

    fun notifyMpsMessages(messages: Map<String, Intent?>): Boolean

    fun notifyTokenUpdated(mpsToken: MpsToken): Boolean
}
