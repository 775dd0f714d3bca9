/*
 * Starts a desktop Compose application with one window, titled with the translated app name, that
 * shows NoteForm backed by a single ApiClient.
 */
package com.p2p.detska_sit

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.p2p.detska_sit.api.ApiClient
import com.p2p.detska_sit.i18n.tr
import com.p2p.detska_sit.ui.NoteForm

fun main() {
    // The server's base URL: -Dapi.url=…, else a server on this machine.
    val api = ApiClient(System.getProperty("api.url", "http://localhost:8080"))
    application {
        // Closing this window exits the whole application.
        Window(onCloseRequest = ::exitApplication, title = tr("Bezpečná síť")) {
            MaterialTheme {
                NoteForm(api)
            }
        }
    }
}
