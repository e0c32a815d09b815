/*
 * Restores a seek position for a language. It throws CancellationException once the service's
 * request counter no longer equals the history id.
 */
package app.playback2

import com.alderel.AIPodcast.data.models.AudioLanguage
import java.util.concurrent.CancellationException

class SeekPositionUpdater(
    private val viewModel: AudioPlayerService,
    private val historyId: Long,
    private val language: AudioLanguage,
    private val position: Double
) {
    fun update() {
        if (viewModel.requestCounter != historyId) {
            throw CancellationException("历史恢复已失效")
        }
        // Runs only in dual mode with a position above zero, so 0.0 or -1.5 changes nothing.
        if (viewModel.isDualModeState.value && !(position <= 0.0)) {
            viewModel.pendingSeekTarget = position
            viewModel.switchLanguageWithExactSeek(position, language)
            viewModel.pendingRestore = true
        }
    }
}
