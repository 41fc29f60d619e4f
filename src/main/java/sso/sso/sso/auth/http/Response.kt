/*
 * Holds a raw HTTP reply; parseJson turns a 200 into a parsed JSONObject and any other code into a
 * Failure carrying the code and message.
 */
package sso.sso.sso.auth.http

import java.io.IOException
import java.net.HttpURLConnection

import org.json.JSONObject

data class Response(val body: String, val responseCode: Int, val responseMessage: String) {

    fun parseJson(): ApiResult<JSONObject> {
        return if (responseCode != HttpURLConnection.HTTP_OK) {
            ApiResult.Failure(IOException("Unexpected code: $responseCode\n$responseMessage"), responseCode)
        } else {
            ApiResult.Success(JSONObject(body))
        }
    }
}
