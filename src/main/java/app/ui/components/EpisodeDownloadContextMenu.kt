/*
 * Renders the dropdown entries for one episode's download menu. There is a title entry with an
 * offline-status icon, whose click goes through ClickAction. Only while isDownloading is true, a
 * second entry cancels the download. All inputs come in through the constructor, so to change what
 * the menu shows the caller builds a new instance and calls Content inside a ColumnScope.
 */
package app.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.playback2.EpisodeDownloadTarget
import app.playback2.OfflineDownloadManager
import app.playback2.OfflineEpisodeService
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata

class EpisodeDownloadContextMenu(
    private val onClick: () -> Unit,
    private val isDownloading: Boolean,
    private val onSelect: (EpisodeDownloadTarget) -> Unit,
    private val downloadManager: EpisodeDownloadTarget,
    private val episodeTitle: String,
    private val metadata: OfflineEpisodeMetadata?,
) {

    @Composable
    fun ColumnScope.Content() {
        DropdownMenuItem(
            text = { Text(episodeTitle) },
            onClick = remember(onClick, isDownloading, onSelect, downloadManager) {
                // Keyed on all four click inputs, so a new ClickAction is built only when one of
                // them changes; otherwise the same invoke reference is kept across recompositions.
                ClickAction(onClick, isDownloading, onSelect, downloadManager)
            }::invoke,
            leadingIcon = { OfflineEpisodeIcon(metadata) },
        )
        if (isDownloading) {
            DropdownMenuItem(
                text = { DownloadingMenuText() },
                onClick = remember(onClick, downloadManager) {
                    {
                        // The menu closes first; then the manager's job and the file download stop.
                        onClick()
                        OfflineDownloadManager.cancelDownload(downloadManager.episode.uuid)
                        OfflineEpisodeService.cancelDownload(downloadManager.episode, downloadManager.podcast)
                    }
                },
                leadingIcon = { DownloadingMenuIcon() },
            )
        }
    }

}
