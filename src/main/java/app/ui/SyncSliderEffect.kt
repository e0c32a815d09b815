/*
 * Copies playback progress into the slider's displayed position whenever progress changes, unless
 * the user is dragging.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
inline fun SyncSliderEffect(isFlatFile: Boolean, isDraggingState: MutableState<Boolean>, progress: State<Double>, displayPosition: MutableFloatState) {
    // Both branches run the same effect, keyed on progress.value.
    if (isFlatFile) {
        LaunchedEffect(progress.value) {
            // An update skipped during a drag is not replayed when the drag ends; the next
            // progress change sets the position.
            if (!isDraggingState.value) {
                displayPosition.floatValue = progress.value.toFloat()
            }
        }
    } else {
        LaunchedEffect(progress.value) {
            if (!isDraggingState.value) {
                displayPosition.floatValue = progress.value.toFloat()
            }
        }
    }
}
