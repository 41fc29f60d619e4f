/*
 * Builds a fixed POST request that carries the given access token as a bearer header and a
 * constant JSON body listing two scopes.
 */
package lanviRia.lanviRia.lanviRia.MtHgevQec6.a

import sso.sso.sso.auth.http.HttpRequest

class SsoMigrateRequest(accessToken: String) : HttpRequest(
        method = "POST",
        url = "https://login.sso.example/amserver/rest/migrate",
        headers = mapOf(
                "Authorization" to "Bearer $accessToken",
                "Content-Type" to "application/json"
        ),
        body = """{"scope": ["sso","ssom"]}"""
)
