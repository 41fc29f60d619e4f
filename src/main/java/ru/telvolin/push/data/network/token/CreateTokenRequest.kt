/*
 * Carries one platform's push token for an application to register.
 */
package ru.telvolin.push.data.network.token

data class CreateTokenRequest(val applicationId: String, val platform: String, val token: String)
