package lanviRia.lanviRia.lanviRia.MtHgevQec6.a

import lanviRia.lanviRia.lanviRia.MtHgevQec6.qakp5hTKmP.HttpRequest

/**
 * Sends a fixed JSON scope list, with the access token as a bearer credential.
 */
class SsoMigrateRequest(accessToken: String) : HttpRequest(
        method = "POST",
        url = "https://login.sso.example/amserver/rest/migrate",
        headers = mapOf(
                "Authorization" to "Bearer $accessToken",
                "Content-Type" to "application/json"
        ),
        body = """{"scope": ["sso","ssom"]}"""
)
