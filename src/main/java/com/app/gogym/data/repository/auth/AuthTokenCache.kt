/*
 * Contract for stored access, refresh and ID tokens, expiry, and clearing them.
 */
package com.app.gogym.data.repository.auth

import ru.telvolin.push.data.model.SsoIdToken

interface AuthTokenCache {
    var accessToken: String?
    var refreshToken: String?
    var ssoIdToken: SsoIdToken?
    var expiresIn: Long?

    fun clear()
}
