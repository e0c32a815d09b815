/*
 * Bundles the current task, loading flag and error details into one immutable value that is
 * compared field by field.
 */
package app.ui

import app.playback2.ErrorAction
import app.playback2.ErrorKind
import com.alderel.AIPodcast.data.models.ProcessingTask

internal data class PlaybackProcessingSnapshot(
    val currentTask: ProcessingTask?,
    val isLoading: Boolean,
    val errorMessage: String?,
    val errorAction: ErrorAction,
    val quotaEvent: ErrorKind?
)
