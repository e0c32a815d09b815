package app.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.g_2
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
import common.StateAction
import common.StateCallback
import app.playback2.AudioPlayerService as PlaybackController

/**
 * Holds every input for the full-screen subtitle view. invoke renders a scaffold, plus a more-menu
 * sheet and a download sheet when their flags are set.
 */
class FullScreenSubtitleContent(
    val enabled: Boolean,
    val language: AudioLanguage,
    val showOriginal: Boolean,
    val containerColor: Color,
    val isVisible: Boolean,
    val onDismiss: () -> Unit,
    val subtitles: List<*>,
    val playingState: State<Boolean>,
    val title: String,
    val author: String,
    val onSelectLanguage: (AudioLanguage) -> Unit,
    val onToggleOriginal: (Boolean) -> Unit,
    val onClose: () -> Unit,
    val selectedIndex: Int?,
    val onSubtitleClick: (Any?) -> Unit,
    val playbackController: PlaybackController?,
    val onItemTap: (Any?) -> Unit,
    val onItemLongPress: (Any?) -> Unit,
    val isDownloaded: Boolean,
    val onRetry: () -> Unit,
    val onSeekChange: (Float) -> Unit,
    val onSpeedChange: (Float) -> Unit
) {

    @Composable
    operator fun invoke() {
        val view = LocalView.current
        val context = LocalContext.current
        // Reading the state value here makes this composable recompose whenever playback starts or
        // stops. Highlighting needs both enabled and playing.
        val isPlaying = playingState.value
        val shouldHighlight = enabled && isPlaying
        // The original audio wins over the chosen language when requested
        val currentLanguage = remember(language.ordinal, showOriginal) {
            if (showOriginal) AudioLanguage.ORIGINAL else language
        }
        // These three flags outlive recompositions. menuExpanded is shared by the more menu and
        // the download sheet, which uses it as its checked value.
        val showDownloadSheet = remember { mutableStateOf(false) }
        val showMoreMenu = remember { mutableStateOf(false) }
        val menuExpanded = remember { mutableStateOf(false) }

        // Rebuilt whenever the view, colour or visibility changes.
        val systemBarEffect = remember(view, containerColor, isVisible) {
            SystemBarColorEffect(view, containerColor, isVisible)
        }
        // The effect object is among the keys, so a rebuilt effect disposes the old run and starts
        // again.
        DisposableEffect(containerColor, view, isVisible, systemBarEffect)

        Scaffold(
            topBar = {
                SubtitleTopBar(
                    containerColor,
                    isPlaying,
                    onSelectLanguage,
                    enabled,
                    language,
                    onToggleOriginal,
                    currentLanguage,
                    onClose,
                    subtitles,
                    showMoreMenu
                )()
            },
            containerColor = containerColor,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { padding ->
            SubtitleScreenBody(
                containerColor,
                subtitles,
                selectedIndex,
                currentLanguage,
                shouldHighlight,
                isVisible,
                language,
                onSubtitleClick,
                playbackController,
                onItemTap,
                onItemLongPress,
                isDownloaded,
                onRetry,
                onSeekChange,
                onSpeedChange,
                playingState
            )(padding)
        }

        // The remembered callbacks below leave composition with the sheet and are created afresh
        // the next time it opens.
        if (showMoreMenu.value) {
            val dismissMenu = remember { StateAction(showMoreMenu, 15) }
            // Keyed on onDismiss so that a new dismiss lambda from the caller is used.
            val menuAction = remember(onDismiss) { MoreMenuAction(onDismiss, showMoreMenu, 0) }
            val openDownloadSheet = remember { g_2(showMoreMenu, menuExpanded, showDownloadSheet, 12) }
            MoreMenuSheet(dismissMenu, menuAction, openDownloadSheet)
        }

        if (showDownloadSheet.value) {
            val checked = menuExpanded.value
            val onCheckedChange = remember { StateCallback(menuExpanded, 2) }
            // The action is rebuilt when any captured input changes. The two state holders are not
            // keys because they are the same remembered objects for the life of this composition.
            val startDownload = remember(
                subtitles,
                currentLanguage.ordinal,
                shouldHighlight,
                playingState,
                title,
                author,
                context
            ) {
                DownloadSubtitlesAction(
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
            val dismissDownloadSheet = remember { StateAction(showDownloadSheet, 13) }
            DownloadSheet(checked, onCheckedChange, startDownload, dismissDownloadSheet)
        }
    }
}
