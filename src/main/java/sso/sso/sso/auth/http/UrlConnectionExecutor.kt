/*
 * Sends an HttpRequest through HttpURLConnection and wraps the reply in a Response. execute
 * applies the method, timeouts and headers, writes the body, connects, then hands the normal or
 * error stream to readStream. An IOException from connect onward becomes code 500 with an empty
 * body and message, which looks the same as a real server 500.
 */
package sso.sso.sso.auth.http

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

class UrlConnectionExecutor(val connectTimeout: Int = 10_000, val readTimeout: Int = 10_000) : HttpExecutor {

    override fun execute(request: HttpRequest): Response {
        val url = URL(request.url)
        val urlConnection = url.openConnection() as HttpURLConnection

        urlConnection.requestMethod = request.method
        urlConnection.readTimeout = readTimeout // millis
        urlConnection.connectTimeout = connectTimeout // millis

        for ((key, value) in request.headers) {
            urlConnection.setRequestProperty(key, value)
        }

        // Only a non-empty POST body is written; other methods send no body even when one is set.
        if (request.body?.isNotEmpty() == true && request.method == "POST") {
            urlConnection.doOutput = true
            val out = OutputStreamWriter(urlConnection.outputStream, "UTF-8")
            out.write(request.body)
            out.flush()
            out.close()
            urlConnection.outputStream.close()
        }

        try {
            urlConnection.connect()

            // Any code other than 200 is read from the error stream, so a failed call's body still
            // reaches the caller; a response without a body (no stream) reads as an empty body.
            val inputStream = if (urlConnection.responseCode != HttpURLConnection.HTTP_OK) {
                urlConnection.errorStream
            } else {
                urlConnection.inputStream
            }

            return Response(inputStream?.let(::readStream).orEmpty(), urlConnection.responseCode, urlConnection.responseMessage)
        } catch (e: IOException) {
            // connection failures, including timeouts
            return Response("", 500, "")
        } finally {
            urlConnection.disconnect()
        }
    }

    /**
     * Decodes the stream as UTF-8. readLine strips line breaks and nothing is added between lines,
     * so a multi-line body comes back as one joined line.
     */
    fun readStream(stream: InputStream) = BufferedInputStream(stream).use { input ->
        BufferedReader(InputStreamReader(input, "UTF-8")).use {
            val sb = StringBuilder()
            try
            {
                var line: String?
                do {
                    line = it.readLine()
                    if (line != null) sb.append(line)
                } while (line != null)
            } catch (e: IOException) {
                // A read error mid-stream is printed, and whatever text was read before it is
                // still returned.
                e.printStackTrace()
            }

            sb.toString()
        }
    }

}
