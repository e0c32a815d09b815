/*
 * Clears caption selection state that no longer matches the current preview script id, each time
 * that id changes.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

@Composable
inline fun ResetSelectionEffect(
    previewScriptId: String?,
    selectedCaptionHistory: MutableState<String?>,
    selectedCaptionIndexState: MutableState<Boolean>,
    showAudioRecordPopUpCaptionAction: MutableState<String?>,
    currentVoiceSegmentSaveAudioToEpub: MutableState<Int?>
) {
    val resetSelection = previewScriptId
    // Runs on first composition and again whenever the id changes, not when the other states
    // change.
    LaunchedEffect(resetSelection) {
        // Example: history "a" and id "b" resets the flag to false and history to null; matching
        // ids keep both.
        if (selectedCaptionHistory.value != resetSelection) {
            selectedCaptionIndexState.value = false
            selectedCaptionHistory.value = null
        }
        // Clear the second selection when it belongs to another id
        if (showAudioRecordPopUpCaptionAction.value != null && showAudioRecordPopUpCaptionAction.value != resetSelection) {
            // A null action state is left alone even when the id differs.
            currentVoiceSegmentSaveAudioToEpub.value = null
            showAudioRecordPopUpCaptionAction.value = null
        }
    }
}
