/*
 * Shows a Compose form for writing a note, choosing an optional reminder and saving it through
 * ApiClient. The note text and the chosen reminder live in remembered state. The save button turns
 * the reminder into an absolute time and launches a coroutine. That coroutine calls saveNote,
 * which sends the note and then resets both fields. The outcome, or a mapped error, is shown under
 * the button.
 */
package com.p2p.detska_sit.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.p2p.detska_sit.api.ApiClient
import com.p2p.detska_sit.api.ApiException
import com.p2p.detska_sit.i18n.tr
import kotlinx.coroutines.launch
import java.io.IOException
import java.time.Instant
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.toJavaDuration

/**
 * The fields are cleared only after addNote returns. If addNote throws, the exception reaches the
 * caller and the typed text and reminder stay in place.
 */
private suspend fun saveNote(api: ApiClient, text: String, at: String, textState: MutableState<String>, remindState: MutableState<Duration?>) {
    api.addNote(text, at)
    textState.value = ""
    remindState.value = null
}

// The reminder choices: Czech label and how long from now.
private val reminders = listOf(
    "Bez upomínky" to null,
    "Za hodinu" to 1.hours,
    "Za 3 hodiny" to 3.hours,
    "Zítra" to 1.days,
    "Za týden" to 7.days,
)

/** The form that writes a new note, with an optional reminder, and saves it through [api]. */
@Composable
fun NoteForm(api: ApiClient) {
    // These two stay as MutableState objects rather than delegated properties, because saveNote
    // receives them in order to reset them.
    val textState = remember { mutableStateOf("") }
    val remindState = remember { mutableStateOf<Duration?>(null) }
    var message by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(tr("Nová poznámka"), style = MaterialTheme.typography.h6)
        OutlinedTextField(
            value = textState.value,
            onValueChange = { textState.value = it },
            placeholder = { Text(tr("Napiš poznámku…")) },
            modifier = Modifier.fillMaxWidth(),
        )
        Text(tr("Upomenout"))
        // A null duration matches the initial remindState, so the "Bez upomínky" row starts
        // selected.
        for ((label, duration) in reminders) {
            Row(
                Modifier.selectable(
                    selected = remindState.value == duration,
                    onClick = { remindState.value = duration },
                    role = Role.RadioButton,
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The onClick is null so that the selectable Row handles clicks on both the button
                // and its label.
                RadioButton(selected = remindState.value == duration, onClick = null)
                Text(tr(label), Modifier.padding(start = 8.dp))
            }
        }
        // The reminder time is fixed when the button is clicked. For example, picking 3.hours at
        // 10:00:00Z gives the ISO-8601 string "…T13:00:00Z" from Instant.toString. With no
        // reminder, an empty string is sent.
        Button(onClick = {
            val at = remindState.value?.let { Instant.now().plus(it.toJavaDuration()).toString() } ?: ""
            scope.launch {
                message = try {
                    saveNote(api, textState.value, at, textState, remindState)
                    tr("Poznámka je uložená.")
                } catch (e: ApiException) {
                    // The ApiException status fills the {1} placeholder of the translated message.
                    tr("Něco se nepovedlo (chyba {1}).", e.status)
                } catch (e: IOException) {
                    tr("Nepodařilo se spojit se serverem. Zkontroluj připojení k internetu.")
                }
            }
        }) {
            Text(tr("Uložit"))
        }
        // The message stays on screen until the next save replaces it.
        if (message.isNotEmpty()) Text(message)
    }
}
