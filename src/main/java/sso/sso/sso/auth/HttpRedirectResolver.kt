package sso.sso.sso.auth

import java.net.HttpURLConnection
import java.net.URL

object HttpRedirectResolver : RedirectResolver {
    override fun resolve(
        startUrl: String,
        isSatisfy: (String) -> Boolean
    ): String {
        return resolveRedirect(startUrl, isSatisfy, hopsLeft = 5)
    }

    // Follows 301/302 redirects by hand until a location satisfies the predicate or the hops run out
    fun resolveRedirect(
        url: String,
        isSatisfy: (String) -> Boolean,
        hopsLeft: Int
    ): String {
        // With no hops left, the current url is returned without checking it.
        if (hopsLeft <= 0) return url
        val connection =
            URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connectTimeout = 6000
        connection.readTimeout = 6000
        // Redirects are followed by hand so each Location can be tested before it is fetched.
        connection.instanceFollowRedirects = false
        connection.connect()
        val code = connection.responseCode
        val location = connection.getHeaderField("Location")
        // Only the status and the Location header are read, so the connection is released here.
        connection.disconnect()
        if (code in HttpURLConnection.HTTP_MOVED_PERM..HttpURLConnection.HTTP_MOVED_TEMP) {
            if (location != null) {
                if (isSatisfy(location)) return location
                // A relative location is taken against the url that sent it.
                return resolveRedirect(URL(URL(url), location).toString(), isSatisfy, hopsLeft - 1)
            }
            // A redirect without a Location header yields an empty string.
            return ""
        }
        // Any other status returns the url that produced it.
        return url
    }
}
