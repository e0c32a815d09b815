/*
 * Draws the full-screen subtitle page from values captured when Content2Lambda2 is built, using
 * the inner padding passed to invoke. A full-size column either shows a placeholder icon and
 * message or the subtitle list, depending on whether cues is empty, and puts the playback controls
 * under it either way. Both the placeholder and the list take weight(1f), so they fill the height
 * the controls leave free. Several fields reach children under other names: expanded goes to
 * canPlay, and showOriginal goes to showTranslation on both children.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.layout.LayoutSpacers.VerticalSpace as VerticalSpacer
import app.playback2.AudioPlayerService
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.AudioLanguage

/**
 * Every field is fixed at construction, so a change in any of them needs a new instance; only
 * isPlaying is a State, read each time the body composes.
 */
class Content2Lambda2(
    val backgroundColor: Color,
    val cues: List<FullMappingSegment>,
    val currentIndex: Int?,
    val language: AudioLanguage,
    val isLoading: Boolean,
    val showOriginal: Boolean,
    val selectedLanguage: AudioLanguage,
    val onSeek: (Double) -> Unit,
    val playerService: AudioPlayerService,
    val onSeekToPreviousSentence: (Double) -> Double?,
    val onSeekToNextSentence: (Double) -> Double?,
    val expanded: Boolean,
    val onPlayPauseToggle: () -> Unit,
    val onSpeedChange: (Float) -> Unit,
    val onSleepTimerChange: (Long) -> Unit,
    val isPlaying: State<Boolean>
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Padding is applied after background, so the color also fills the padded edge while the
        // content stays inside the padding.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor)
                .padding(innerPadding)
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // An empty cue list always selects the placeholder, whatever currentIndex or
                // isLoading hold; one cue or more selects the list.
                if (cues.isEmpty()) {
                    // Center places the icon and message in the middle of the space the controls
                    // leave, not the middle of the whole screen.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top
                        ) {
                            // The icon is decorative, so it has no content description; the
                            // primary color is used at 40% alpha.
                            Icon(
                                imageVector = Icons.Default.Subtitles,
                                contentDescription = null,
                                modifier = Modifier.size(48.dp),
                                tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
                            )
                            VerticalSpacer(12, Modifier)
                            Text(
                                text = "字幕加载中或暂不可用",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                } else {
                    // isLoading is passed as isVisible, and isPlaying.value as isEnabled; reading
                    // that State here makes this body recompose whenever playback starts or stops.
                    SubtitleListSection(
                        modifier = Modifier.weight(1f),
                        subtitleSegments = cues,
                        currentIndex = currentIndex,
                        language = language,
                        isVisible = isLoading,
                        isEnabled = isPlaying.value,
                        showTranslation = showOriginal,
                        backgroundColor = backgroundColor,
                        onSeek = onSeek
                    )
                }

                // Rendered in both branches, so the controls stay available with no cues.
                SubtitlePlaybackControls(
                    playerService = playerService,
                    onSeek = onSeek,
                    onSeekToPreviousSentence = onSeekToPreviousSentence,
                    onSeekToNextSentence = onSeekToNextSentence,
                    canPlay = expanded,
                    onPlayPauseToggle = onPlayPauseToggle,
                    onSpeedChange = onSpeedChange,
                    onSleepTimerChange = onSleepTimerChange,
                    showTranslation = showOriginal
                )
            }
        }
    }
}
