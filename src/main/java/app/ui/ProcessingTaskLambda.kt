/*
 * Packs a processing task, a retry flag, a language string, an ErrorAction and an optional
 * ErrorKind into a PlaybackProcessingSnapshot. Each argument goes to the constructor in the order
 * it arrived, and the call never suspends.
 */
package app.ui

import app.playback2.ErrorAction
import app.playback2.ErrorKind
import com.alderel.AIPodcast.data.models.ProcessingTask

internal class ProcessingTaskLambda :
    suspend (ProcessingTask?, Boolean, String?, ErrorAction, ErrorKind?) -> PlaybackProcessingSnapshot {

    override suspend fun invoke(
        task: ProcessingTask?,
        isRetry: Boolean,
        language: String?,
        options: ErrorAction,
        config: ErrorKind?,
    ): PlaybackProcessingSnapshot {
        return PlaybackProcessingSnapshot(
            task,
            isRetry,
            language,
            options,
            config,
        )
    }
}
