/*
 * One suspending step, so it must be run from a coroutine such as a worker's.
 */
package ru.telvolin.push.mps.service.core

/**
 * Sets the MPS channel up: the receivers that start a load, and the installation's MPS token.
 */
internal interface MpsInitializer {

    suspend fun initialize()
}
