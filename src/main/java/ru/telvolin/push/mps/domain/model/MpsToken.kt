/*
 * Wraps the MPS token string handed to MpsNotifier.notifyTokenUpdated.
 */
package ru.telvolin.push.mps.domain.model

data class MpsToken(val token: String)
