/*
 * Enumerates three platforms, FCM, MPS and HSM, carrying no extra data.
 */
package ru.telvolin.push.data.model

enum class Platform {

    FCM, MPS, HSM;
}
