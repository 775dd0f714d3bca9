/*
 * Drives NoteForm through the Compose test rule against an in-process HttpServer that records each
 * request body and always answers with one fixed status. The locale is set to Czech, which has no
 * table, so on-screen texts match the source strings. A successful save clears the input and
 * resets the reminder, while a server error or a refused connection keeps the input and shows a
 * message.
 */
package com.p2p.detska_sit.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import com.p2p.detska_sit.api.ApiClient
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import java.net.InetSocketAddress
import java.time.Duration
import java.time.Instant
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class SaveNoteTest {
    @get:Rule
    val rule = createComposeRule()

    private val savedLocale = Locale.getDefault()
    /**
     * The server's handler thread adds bodies while the test thread reads them, which is why the
     * list is thread-safe.
     */
    private val bodies = CopyOnWriteArrayList<String>()
    private var server: HttpServer? = null

    @Before
    fun czech() = Locale.setDefault(Locale("cs"))

    @After
    fun cleanUp() {
        Locale.setDefault(savedLocale)
        server?.stop(0)
    }

    // A server on this machine that answers every note with [status]; returns its base URL.
    private fun startServer(status: Int): String {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/api/notes") { exchange ->
            bodies.add(exchange.requestBody.readBytes().decodeToString())
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}"
    }

    private fun saveThroughForm(baseUrl: String, text: String, reminder: String, expectedMessage: String) {
        rule.setContent { MaterialTheme { NoteForm(ApiClient(baseUrl)) } }
        // The note's text field is the only node that accepts text input.
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithText(reminder).performClick()
        rule.onNodeWithText("Uložit").performClick()
        // The save runs asynchronously, so the test waits up to ten seconds for the outcome
        // message to appear.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(expectedMessage).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun assertTyped(text: String) =
        rule.onNode(hasSetTextAction()).assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString(text)))

    @Test
    fun savesANoteWithAReminder() {
        val start = Instant.now()
        saveThroughForm(startServer(201), "Koupit mléko", "Za hodinu", "Poznámka je uložená.")

        // single() also asserts that exactly one request reached the server.
        val note = Json.parseToJsonElement(bodies.single()).jsonObject
        assertEquals("Koupit mléko", note["text"]!!.jsonPrimitive.content)
        val at = Instant.parse(note["at"]!!.jsonPrimitive.content)
        // The reminder must fall one hour after some moment during the save: a start of 10:00:00
        // and an end of 10:00:02 allow 11:00:00 to 11:00:02.
        assertTrue(at in start.plus(Duration.ofHours(1))..Instant.now().plus(Duration.ofHours(1)))
        assertTyped("")
        rule.onNodeWithText("Bez upomínky").assertIsSelected()
    }

    @Test
    fun keepsTheInputWhenTheServerFails() {
        saveThroughForm(startServer(500), "Koupit mléko", "Za hodinu", "Něco se nepovedlo (chyba 500).")
        assertTyped("Koupit mléko")
        rule.onNodeWithText("Za hodinu").assertIsSelected()
    }

    @Test
    fun keepsTheInputWhenNoServerListens() {
        val url = startServer(201)
        // Stopping the server frees the port, so the request to that URL fails to connect.
        server!!.stop(0)
        saveThroughForm(url, "Koupit mléko", "Bez upomínky", "Nepodařilo se spojit se serverem. Zkontroluj připojení k internetu.")
        assertTyped("Koupit mléko")
    }
}
