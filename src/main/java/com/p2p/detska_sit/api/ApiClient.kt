/*
 * Sends a new note to the server as JSON over the JDK HTTP client, and turns any non-2xx answer
 * into an ApiException that carries the status code.
 */
package com.p2p.detska_sit.api

import kotlinx.coroutines.future.await
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** The server answered with a status other than 2xx. */
class ApiException(val status: Int) : Exception("HTTP $status")

/** The app's client of its server at [baseUrl]. */
class ApiClient(private val baseUrl: String) {
    /**
     * One client is reused for every request, so requests share its connections.
     */
    private val http = HttpClient.newHttpClient()

    // at: the reminder time as an ISO-8601 instant, or "" for none.
    suspend fun addNote(text: String, at: String) {
        val body = buildJsonObject {
            put("text", text)
            put("at", at)
        }
        // The note goes to baseUrl plus /api/notes, and a malformed baseUrl makes URI.create throw
        // IllegalArgumentException.
        val request = HttpRequest.newBuilder(URI.create("$baseUrl/api/notes"))
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
            .build()
        // A failed connection comes out of await as the client's IOException.
        val response = http.sendAsync(request, HttpResponse.BodyHandlers.discarding()).await()
        // The body is discarded, so only the status counts: 201 returns normally and 500 throws
        // ApiException(500).
        if (response.statusCode() !in 200..299) throw ApiException(response.statusCode())
    }
}
