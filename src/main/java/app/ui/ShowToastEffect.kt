/*
 * Suspending effect body that shows a short toast for text held in state, with the constructor's
 * argument order choosing the behaviour. Kind 1 shows any non-null value, blank ones included, and
 * leaves the state as it is, so running it again shows the same text again.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ShowToastEffect private constructor(
    private val kind: Int,
    private val messageState: MutableState<String?>,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    /**
     * The two constructors differ only in parameter order: context first gives kind 0, state first
     * gives kind 1.
     */
    constructor(context: Context, messageState: MutableState<String?>) : this(0, messageState, context)

    constructor(messageState: MutableState<String?>, context: Context) : this(1, messageState, context)

    override suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                // Show a non-blank message once, then clear it
                val message = messageState.value
                if (message != null && !message.isBlank()) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    messageState.value = null
                }
            }

            else -> {
                messageState.value?.let { message ->
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
