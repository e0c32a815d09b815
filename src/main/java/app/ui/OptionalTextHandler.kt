/*
 * Turns toggle or text input into paired state updates. With kind 0, a Boolean switches the value
 * between text and null. With any other kind, non-blank trimmed input is stored as the value and
 * text is set as the owner.
 */
package app.ui

import androidx.compose.runtime.MutableState

class OptionalTextHandler(
    private val text: String,
    private val textState: MutableState<Any?>,
    private val valueState: MutableState<String?>,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val enabled = value as Boolean
                textState.value = enabled
                valueState.value = if (enabled) text else null
            }
            else -> {
                // Whitespace-only input becomes null.
                val trimmed = (value as String?)?.trim()?.takeIf { it.isNotEmpty() }
                if (trimmed != null) {
                    valueState.value = trimmed
                    textState.value = text
                } else if (textState.value as String? == text) {
                    valueState.value = null
                    textState.value = null
                }
            }
        }
    }
}
