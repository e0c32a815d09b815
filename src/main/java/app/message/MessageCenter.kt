package app.message

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** An app-wide message and whether it is showing; AppScaffold reads it into its global message. */
object MessageCenter {
    private val visibleState = MutableStateFlow(false)
    val isVisible: StateFlow<Boolean> = visibleState

    private val messageState = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = messageState
}
