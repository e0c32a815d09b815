/*
 * Shows the offline-downloads page. Finished episodes from OfflineEpisodeService and download
 * states from OfflineDownloadManager are collected as Compose state. They are handed, with the row
 * actions, to OfflineDownloadsContentBody, which is then called with the scaffold's padding.
 * Running or failed downloads draw as DownloadProgressItem rows, finished ones as
 * OfflineEpisodeItem rows, and EmptyOfflineState is the placeholder text for a page with nothing
 * in it. Playing an entry turns its metadata into a TopEpisode and, when its local resources are
 * found, points the audio URL at the local original file before passing it on. selectedEpisode
 * holds the episode whose removal awaits confirmation.
 */
package app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.playback2.DownloadStatus
import app.playback2.EpisodeDownloadItem
import app.playback2.OfflineDownloadManager
import app.playback2.OfflineEpisodeService
import app.playback2.PlaybackSource
import app.ui.components.LazyIcons
import app.ui.components.NavigationBarTitle
import app.ui.components.NavigationTopAppBar
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.launch
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast
import kotlinx.coroutines.CoroutineScope

/**
 * What the downloads page shows: running downloads, finished episodes, the episode whose removal
 * is being confirmed, and the actions of their rows.
 */
class OfflineDownloadsContentBody(
    val episodes: List<OfflineEpisodeMetadata>,
    val downloads: List<EpisodeDownloadItem>,
    val selectedEpisode: MutableState<OfflineEpisodeMetadata?>,
    val navigator: CoroutineScope,
    val onItemRetry: (EpisodeDownloadItem) -> Unit,
    val onItemDelete: (EpisodeDownloadItem) -> Unit,
    val onItemClick: (OfflineEpisodeMetadata) -> Unit,
    val onItemPlay: (OfflineEpisodeMetadata) -> Unit,
    val onDialogAction: suspend (OfflineEpisodeMetadata) -> Unit,
)

/** Route `profile/offline-downloads`: the downloads page; playing an entry goes through [content]. */
@Composable
fun OfflineDownloadsScreen(navController: NavHostController, content: (TopEpisode, PlaybackSource) -> Unit) {
    val episodes by OfflineEpisodeService.episodesFlow.collectAsState()
    /**
     * Both flows recompose the page on each new value. downloadStates is a map, and only its
     * values reach the body, in the map's own iteration order.
     */
    val downloads by OfflineDownloadManager.downloadStates.collectAsState()
    /**
     * remember keeps this across recompositions. A null value means no removal is waiting for
     * confirmation.
     */
    val selectedEpisode = remember { mutableStateOf<OfflineEpisodeMetadata?>(null) }
    /**
     * This scope is cancelled when the page leaves the composition, and it is passed to the body
     * as navigator.
     */
    val scope = rememberCoroutineScope()
    // The entry plays from its local original audio (no server needed) when its files are there.
    val play: (OfflineEpisodeMetadata) -> Unit = {
        val episode = it.toTopEpisode()
        val local = OfflineEpisodeService.getPlaybackResources(episode.toPlaybackHistoryEpisode(), episode.toPlaybackHistoryPodcast())
        content(local?.let { res -> episode.copy(audioUrl = res.originalAudioURL) } ?: episode, PlaybackSource.UNKNOWN)
    }
    /**
     * The content padding carries the top bar's height and goes to the body so rows start below
     * the bar. In onDialogAction, join returns only after the removal ends. Because that job runs
     * in the manager's scope, cancelling the waiting coroutine stops the wait but not the removal.
     */
    Scaffold(
        topBar = {
            NavigationTopAppBar(
                title = { NavigationBarTitle("离线下载") },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(LazyIcons.getIcon(), "返回") } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
            )
        },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->
        OfflineDownloadsContentBody(
            episodes = episodes,
            downloads = downloads.values.toList(),
            selectedEpisode = selectedEpisode,
            navigator = scope,
            // A retry starts the download again under the signed-in user, who may need a new generation.
            onItemRetry = { OfflineDownloadManager.start(it.target, OfflineDownloadManager.currentUserId()) {} },
            onItemDelete = { OfflineDownloadManager.cancelDownload(it.target.episode.uuid) },
            onItemClick = play,
            onItemPlay = play,
            // Run in the manager's (main) scope: the removal pauses and moves the player.
            onDialogAction = { OfflineDownloadManager.scope.launch { OfflineDownloadManager.remove(it) }.join() },
        )(padding)
    }
}

/** The episode a downloaded entry stands for, so the player finds it (and its local files) again. */
fun OfflineEpisodeMetadata.toTopEpisode() = TopEpisode(
    uuid = episodeUUID,
    name = episodeTitle,
    audioUrl = sourceAudioUrl,
    imageUrl = imageUrl,
    duration = duration,
    podcastName = podcastTitle,
    podcastUuid = podcastUUID.orEmpty(),
    guid = guid,
    podcastRssUrl = rssUrl,
)

/**
 * A title and a hint, centred both ways in all the space given.
 */
@Composable
fun EmptyOfflineState() {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text("还没有离线下载", style = MaterialTheme.typography.titleMedium)
        // The hint is dimmed with onSurfaceVariant and sits 8 dp below the title.
        Text(
            "在关注页、播客详情页或播放页下载节目后，可在这里离线收听。",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = 8.dp),
        )
    }
}

/** The line between two downloaded episodes (compose.LazyItemRenderer kind 3). */
@Composable
fun OfflineDownloadDivider() {
    // The 8 dp inset matches the rows' horizontal padding, and 30% alpha keeps the line faint.
    HorizontalDivider(Modifier.padding(horizontal = 8.dp), color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))
}

/** A running or failed download: its phase and progress, retry when failed, and cancel. */
@Composable
fun DownloadProgressItem(task: EpisodeDownloadItem, onRetry: (EpisodeDownloadItem) -> Unit, onDelete: (EpisodeDownloadItem) -> Unit) {
    // The tag lets UI tests tell task rows apart from finished-episode rows, which use
    // offline-downloads.episode.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp).testTag("offline-downloads.task"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text the width left after the buttons, so a long title is cut off
        // rather than pushing the buttons out.
        Column(modifier = Modifier.weight(1f)) {
            Text(task.target.episode.name, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
            // This when has no else branch, so as an expression it must cover every DownloadStatus
            // value; a new status needs its own text here.
            val status = when (task.phase) {
                DownloadStatus.Preparing -> "正在准备双语下载…"
                DownloadStatus.Generating -> "正在生成中文音频，完成后会自动下载"
                // progress is read as a fraction, and toInt truncates: 0.429 shows 42%.
                DownloadStatus.Downloading -> "正在下载离线资源 ${(task.progress * 100).toInt()}%"
                // The task's own message wins; the generic text is used only when message is null.
                DownloadStatus.Failed -> task.message ?: "下载失败，请稍后重试"
            }
            Text(status, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Preparing and Generating also draw the bar with the current progress; only a failed
            // task hides it.
            if (task.phase != DownloadStatus.Failed) {
                // The lambda form lets the indicator read progress when it draws. toFloat converts
                // whatever numeric type progress has.
                LinearProgressIndicator(progress = { task.progress.toFloat() }, modifier = Modifier.fillMaxWidth().padding(top = 6.dp))
            }
        }
        // Retry appears only on failed tasks, to the left of the cancel button.
        if (task.phase == DownloadStatus.Failed) {
            IconButton(onClick = { onRetry(task) }) {
                Icon(Icons.Default.Refresh, "重试下载", tint = MaterialTheme.colorScheme.primary)
            }
        }
        // Cancel shows on every task, running or failed. The screen wires onDelete to
        // cancelDownload by the episode's uuid.
        IconButton(onClick = { onDelete(task) }) { Icon(Icons.Default.Close, "取消下载") }
    }
}

/** A downloaded episode: tap or "播放" plays it, "删除" asks before removing its files. */
@Composable
fun OfflineEpisodeItem(
    offline: OfflineEpisodeMetadata,
    onClick: (OfflineEpisodeMetadata) -> Unit,
    onDelete: (OfflineEpisodeMetadata) -> Unit,
    onPlay: (OfflineEpisodeMetadata) -> Unit,
) {
    // Each row keeps its own menu state, which starts closed again when the row re-enters the
    // composition.
    val expanded = remember { mutableStateOf(false) }
    // clickable comes before padding, so the padded area is part of the tap target too.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick(offline) }.padding(horizontal = 8.dp, vertical = 10.dp)
            .testTag("offline-downloads.episode"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(offline.episodeTitle, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
            // listOfNotNull drops a null podcast title, leaving only the size. For example,
            // 5,242,880 bytes gives "Name · 5.0 MB". format uses the default locale, so the
            // decimal mark may be a comma.
            Text(
                listOfNotNull(offline.podcastTitle, "%.1f MB".format(offline.totalSize / 1_048_576.0)).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The Box anchors the dropdown menu to the button's position.
        Box {
            IconButton(onClick = { expanded.value = true }, modifier = Modifier.size(40.dp)) { Icon(Icons.Default.MoreVert, "更多") }
            // Tapping outside the menu or pressing back closes it without running any action.
            DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                // Each item closes the menu first, then runs its callback with this entry.
                DropdownMenuItem(
                    text = { Text("播放") },
                    onClick = { expanded.value = false; onPlay(offline) },
                    leadingIcon = { Icon(Icons.Default.PlayArrow, null) },
                )
                HorizontalDivider()
                // This row removes nothing itself; what delete does depends on the onDelete the
                // caller passes.
                DropdownMenuItem(
                    text = { Text("删除") },
                    onClick = { expanded.value = false; onDelete(offline) },
                    leadingIcon = { Icon(Icons.Default.Delete, null) },
                )
            }
        }
    }
}
