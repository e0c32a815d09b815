package app.document

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the raw text resource [resId] (UTF-8) into [text], then clears [loading]. A resource that
 * cannot be read leaves an empty text.
 */
class TextDocumentEffect(
    private val context: Context,
    private val resId: Int,
    private val text: MutableState<String>,
    private val loading: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loading.value = true
        text.value = withContext(Dispatchers.IO) {
            runCatching { context.resources.openRawResource(resId).bufferedReader(Charsets.UTF_8).use { it.readText() } }
                .getOrDefault("")
        }
        loading.value = false
    }
}
