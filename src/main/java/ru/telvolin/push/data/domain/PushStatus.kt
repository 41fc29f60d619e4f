/*
 * Two lowercase constants, delivered and open, naming the states of a push.
 */
package ru.telvolin.push.data.domain

enum class PushStatus {
    delivered,
    open
}
