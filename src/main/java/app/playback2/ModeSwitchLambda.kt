/*
 * Derives a playback flag from service state. Mode 0 does this by combining the language,
 * dual-mode and two keep-playing flows and handing each derived value to a PlaybackStateCollector.
 * Any other mode passes only the dual-mode flow on, with a BooleanPassThroughTask.
 */
package app.playback2

import app.flow.PlaybackStateCollector
import com.alderel.AIPodcast.data.models.AudioLanguage
import kotlinx.coroutines.flow.combine

class ModeSwitchLambda(
    private val mode: Int,
    private val viewModel: AudioPlayerService
) {
    suspend fun run(): Any? {
        when (mode) {
            0 -> {
                val languageFlow = viewModel.languageState
                val dualModeFlow = viewModel.isDualModeState
                val keepPlayingFlow = viewModel.keepPlayingState
                val keepPlayingAltFlow = viewModel.keepPlayingAltState
                // Dual mode with CHINESE emits the alternate flag. For example, keepPlaying false
                // and alt true yields true. With dual mode off or ORIGINAL, keepPlaying passes
                // through unchanged.
                combine(languageFlow, dualModeFlow, keepPlayingFlow, keepPlayingAltFlow) { language: AudioLanguage, applyFilter: Boolean, value: Boolean, chineseFlag: Boolean ->
                    var result = value
                    if (applyFilter) {
                        when (language) {
                            AudioLanguage.ORIGINAL -> {}
                            AudioLanguage.CHINESE -> {
                                result = chineseFlag
                            }
                        }
                    }
                    result
                }.collect(PlaybackStateCollector(viewModel, 1))
                // Reached only after collection of the combined flow finishes.
                return Unit
            }

            else -> {
                val dualModeFlow = viewModel.isDualModeState
                return d4.k_2.l(dualModeFlow, BooleanPassThroughTask(2, null))
            }
        }
    }
}
