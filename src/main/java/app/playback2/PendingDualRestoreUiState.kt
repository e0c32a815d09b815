/*
 * Names the episode and the target audio language for a pending restore.
 */
package app.playback2

import com.alderel.AIPodcast.data.models.AudioLanguage

data class PendingDualRestoreUiState(
    val episodeId: String,
    val targetLanguage: AudioLanguage,
)
