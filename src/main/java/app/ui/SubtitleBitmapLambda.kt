/*
 * Renders a share-card bitmap when isEnabled is set, using isEnabled as a one-shot request flag.
 * Nothing happens while isGenerating is true. Blank text clears bitmapState. Otherwise the card is
 * rendered on Dispatchers.Default and stored. Both paths reset isEnabled, so the next call does
 * nothing until the flag is set again.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubtitleBitmapLambda(
    private val text: String,
    private val isGenerating: MutableState<Boolean>,
    private val isEnabled: MutableState<Boolean>,
    private val bitmapState: MutableState<Bitmap?>,
    private val context: Context,
    private val bitmap: Bitmap?,
    private val secondaryText: String,
    private val audioUrl: String,
    private val highlightState: MutableState<Bitmap?>
) {
    suspend fun render() {
        if (isGenerating.value) return
        
        if (isEnabled.value) {
            if (text.isBlank()) {
                bitmapState.value = null
                isEnabled.value = false
                return
            }
            
            // Rendering runs on the Default dispatcher. The two state writes below happen after it
            // returns, back on the caller's context.
            val result = withContext(Dispatchers.Default) {
                app.ui.ShareCardRenderer(0, context, bitmap, text, secondaryText, highlightState, audioUrl).render()
            }
            bitmapState.value = result
            isEnabled.value = false
        }
    }

}
