/*
 * Method, URL, headers and nullable body of one HTTP call.
 */
package sso.sso.sso.auth.http

open class HttpRequest(
    val method: String,
    val url: String,
    val headers: Map<String, String>,
    val body: String?,
)
