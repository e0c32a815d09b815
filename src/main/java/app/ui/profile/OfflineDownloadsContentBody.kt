/*
 * Shows the offline downloads screen: a padded column holds a box that fills the remaining height
 * and shows either an empty state or one scrolling list. The list shows in-progress download tasks
 * first, then finished offline episodes. Deleting a finished episode does not remove it at once:
 * it stores the episode in selectedEpisode, and that non-null value opens a confirmation dialog.
 * Confirming calls onDialogAction inside a coroutine on navigator, and then clears the selection.
 */
package app.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.ui.components.miniPlayerSafeArea

import com.alderel.AIPodcast.R

import kotlinx.coroutines.launch

/**
 * As an operator invoke extension, this lets a body instance be called like a composable,
 * body(padding); the episodes, downloads, callbacks and selection state all come from the
 * receiver.
 */
@Composable
operator fun OfflineDownloadsContentBody.invoke(paddingValues: PaddingValues) {
    // The background comes before the paddings, so the surface color also fills the inset areas;
    // the scaffold padding, mini-player area, 8dp sides and 16dp top then add up inward.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(paddingValues)
            .miniPlayerSafeArea()
            .padding(horizontal = 8.dp)
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives this box all the column height left after spacing, so the list scrolls
        // inside it.
        Box(
            modifier =
                Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The empty state appears only when both lists are empty; one running task or one
            // finished episode is enough to show the list.
            if (episodes.isEmpty() && downloads.isEmpty()) {
                EmptyOfflineState()
            } else {
                // Lazy keys must be unique across both item groups, so task keys carry a
                // "download_" prefix; an episode uses its id, or its episodeUUID when id is null.
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                        .testTag("offline-downloads.list"),
                    contentPadding = PaddingValues(bottom = 24.dp),
                ) {
                    // 显示下载进度任务
                    items(downloads, key = { "download_${it.target.episode.uuid}" }) { task ->
                        DownloadProgressItem(
                            task = task,
                            onRetry = onItemRetry,
                            onDelete = onItemDelete,
                        )
                    }
                    // 显示已完成的离线单集
                    items(episodes, key = { it.id ?: it.episodeUUID }) { item ->
                        OfflineEpisodeItem(
                            offline = item,
                            onClick = onItemClick,
                            onDelete = { selectedEpisode.value = it },
                            onPlay = onItemPlay,
                        )
                    }
                }
            }

            // The dialog holds the captured episode; dismissing it or pressing cancel clears the
            // selection without calling onDialogAction.
            selectedEpisode.value?.let { episode ->
                AlertDialog(
                    onDismissRequest = { selectedEpisode.value = null },
                    confirmButton = {
                        TextButton(
                            onClick = {
                                navigator.launch {
                                    onDialogAction(episode)
                                    // The selection is cleared only after onDialogAction returns,
                                    // so the dialog stays open while the removal runs.
                                    selectedEpisode.value = null
                                }
                            },
                        ) {
                            Text(stringResource(R.string.dialog_remove_from_downloads))
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { selectedEpisode.value = null }) {
                            Text(stringResource(R.string.dialog_cancel))
                        }
                    },
                    title = { Text(stringResource(R.string.dialog_remove_downloads_title)) },
                    text = { Text(stringResource(R.string.dialog_remove_downloads_message)) },
                )
            }
        }
    }
}
