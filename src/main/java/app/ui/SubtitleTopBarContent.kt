/*
 * Builds the subtitle screen's top bar: a full-width column in the given background color holding
 * a 48 dp center-aligned app bar with a close button, a language row as its title and a menu
 * button. The menu button only sets menuExpanded to true for whatever reads that flag, the
 * languages list is checked only for emptiness, and the subtitle and language arguments pass
 * straight into the title row.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alderel.AIPodcast.data.models.AudioLanguage
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.currentComposer

/**
 * CenterAlignedTopAppBar is marked experimental in Material 3, so its use needs this opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubtitleTopBarContent(
    onClose: () -> Unit,
    subtitleEnabled: Boolean,
    onSubtitleToggle: (Boolean) -> Unit,
    translationEnabled: Boolean,
    sourceLanguage: AudioLanguage,
    onTargetLanguageChange: (AudioLanguage) -> Unit,
    targetLanguage: AudioLanguage,
    languages: List<*>,
    menuExpanded: MutableState<Boolean>,
    backgroundColor: Color,
) {
    // Background comes before statusBarsPadding, so the color also fills the area behind the
    // status bar while the bar's content sits below it.
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(backgroundColor)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Insets are zeroed because the column already pads for the status bar; the default insets
        // would add that space a second time.
        CenterAlignedTopAppBar(
            title = {
                SubtitleLanguageRow(subtitleEnabled, onSubtitleToggle, translationEnabled, sourceLanguage, onTargetLanguageChange, targetLanguage).invoke(currentComposer, 0)
            },
            navigationIcon = { IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = "关闭") } },
            // The share menu; disabled while there are no subtitles to share.
            actions = {
                IconButton(onClick = { menuExpanded.value = true }, modifier = Modifier.size(48.dp), enabled = languages.isNotEmpty()) {
                    Icon(Icons.Filled.Menu, contentDescription = "字幕分享")
                }
            },
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = backgroundColor
            ),
            modifier = Modifier.fillMaxWidth()
                .height(48.dp)
                .background(backgroundColor),
            windowInsets = WindowInsets(0, 0, 0, 0)
        )
    }
}
