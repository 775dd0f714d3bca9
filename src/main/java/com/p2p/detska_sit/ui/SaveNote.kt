package com.p2p.detska_sit.ui

import androidx.compose.runtime.MutableState
import com.p2p.detska_sit.api.ApiClient
import kotlin.time.Duration

private suspend fun saveNote(api: ApiClient, t: String, at: String, textState: MutableState<String>, remindState: MutableState<Duration?>) {
    api.addNote(t, at)
    // Fields reset only after addNote returns; a thrown error keeps input.
    textState.value = ""
    remindState.value = null
}
