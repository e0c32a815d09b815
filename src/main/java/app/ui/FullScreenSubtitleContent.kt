/*
 * Builds a full-screen subtitle screen as a Scaffold, with SubtitleTopBarContent above and
 * Content2Lambda2 filling the body. Three remembered states drive two dialogs. showMoreMenu is
 * handed to the top bar and opens ShareSelectionDialog, which can open the export sheet.
 * menuExpanded holds the sheet's checkbox value and is also read by the export action. A
 * StatusBarEffect is recreated whenever the view, color or visibility changes.
 */
package app.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import com.alderel.AIPodcast.data.models.AudioLanguage
import app.playback2.AudioPlayerService as PlaybackController
import com.alderel.AIPodcast.data.models.FullMappingSegment

class FullScreenSubtitleContent(
    val enabled: Boolean,
    val language: AudioLanguage,
    val showOriginal: Boolean,
    val containerColor: Color,
    val isVisible: Boolean,
    val onDismiss: () -> Unit,
    val subtitles: List<FullMappingSegment>,
    val playingState: State<Boolean>,
    val title: String?,
    val author: String?,
    val onSelectLanguage: (AudioLanguage) -> Unit,
    val onToggleOriginal: (Boolean) -> Unit,
    val onClose: () -> Unit,
    val selectedIndex: Int?,
    val onSeek: (Double) -> Unit,
    val playerService: PlaybackController,
    val onSeekToPreviousSentence: (Double) -> Double?,
    val onSeekToNextSentence: (Double) -> Double?,
    val isDownloaded: Boolean,
    val onRetry: () -> Unit,
    val onSeekChange: (Float) -> Unit,
    val onSleepTimerChange: (Long) -> Unit
) {

    @Composable
    operator fun invoke() {
        val view = LocalView.current
        val context = LocalContext.current
        val isPlaying = playingState.value
        // Lines are highlighted only while highlighting is enabled and playback is actually
        // running; pausing turns it off without changing enabled.
        val shouldHighlight = enabled && isPlaying
        // The original audio wins over the chosen language when requested
        val currentLanguage = remember(language.ordinal, showOriginal) {
            if (showOriginal) AudioLanguage.ORIGINAL else language
        }
        val showDownloadSheet = remember { mutableStateOf(false) }
        val showMoreMenu = remember { mutableStateOf(false) }
        val menuExpanded = remember { mutableStateOf(false) }

        // Remembering on the same keys passed to DisposableEffect keeps the effect object stable
        // between recompositions and new exactly when a key changes. DisposableEffect then
        // disposes the old effect and runs the new one.
        val systemBarEffect = remember(view, containerColor, isVisible) {
            StatusBarEffect(view, containerColor, isVisible)
        }
        DisposableEffect(containerColor, view, isVisible, systemBarEffect)

        Scaffold(
            topBar = {
                SubtitleTopBarContent(
                    onClose,
                    enabled,
                    onToggleOriginal,
                    isPlaying,
                    language,
                    onSelectLanguage,
                    currentLanguage,
                    subtitles,
                    showMoreMenu,
                    containerColor
                )
            },
            containerColor = containerColor,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { padding ->
            Content2Lambda2(
                containerColor,
                subtitles,
                selectedIndex,
                currentLanguage,
                shouldHighlight,
                isVisible,
                language,
                onSeek,
                playerService,
                onSeekToPreviousSentence,
                onSeekToNextSentence,
                isDownloaded,
                onRetry,
                onSeekChange,
                onSleepTimerChange,
                playingState
            )(padding)
        }

        if (showMoreMenu.value) {
            // Every menu callback hides the menu first, so the dialog never stays open after a
            // choice.
            val dismissMenu = remember { { showMoreMenu.value = false } }
            // This one is keyed on onDismiss so a new callback from the caller is used. The others
            // only touch remembered states and never need rebuilding.
            val menuAction = remember(onDismiss) { { showMoreMenu.value = false; onDismiss() } }
            val openDownloadSheet = remember { { showMoreMenu.value = false; showDownloadSheet.value = true } }
            ShareSelectionDialog(dismissMenu, menuAction, openDownloadSheet)
        }

        if (showDownloadSheet.value) {
            // Reading the value here makes this block recompose when the checkbox changes.
            val checked = menuExpanded.value
            val onCheckedChange = remember { { checked: Boolean -> menuExpanded.value = checked } }
            // playingState is keyed as the State object, not its value, so play/pause alone does
            // not rebuild the action; shouldHighlight does change with play and pause, though, and
            // rebuilds it.
            val startDownload = remember(
                subtitles,
                currentLanguage.ordinal,
                shouldHighlight,
                playingState,
                title,
                author,
                context
            ) {
                SubmitActionLambda(
                    subtitles,
                    currentLanguage,
                    shouldHighlight,
                    title,
                    author,
                    context,
                    playingState,
                    menuExpanded,
                    showDownloadSheet
                )
            }
            // Closing the sheet leaves menuExpanded as it was, so the checkbox keeps its value
            // when the sheet is reopened in this composition.
            val dismissDownloadSheet = remember { { showDownloadSheet.value = false } }
            SubtitleExportShareDialog(checked, onCheckedChange, startDownload as () -> Unit, dismissDownloadSheet)
        }
    }
}
