/*
 * Compose UI for offline episode downloads: a per-episode menu button, its context menu, and a
 * hook that returns the download action and hosts the dialogs around it. The menu reads three
 * shared flows (OfflineDownloadManager.downloadStates, OfflineEpisodeService.episodesFlow and
 * phasesStateFlow) and combines them into a busy flag and a label. rememberEpisodeDownloadAction
 * keeps dialog state in an EpisodeDownloadCallbacks view model. The returned lambda calls select;
 * the confirmation, removal and failure dialogs appear while that model's target, metadata or item
 * is non-null. The helper composables at the end fill the slots of those dialogs.
 */
@file:JvmName("EpisodeDownloadComponents")

package app.ui.components

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.playback2.DownloadStatus
import app.playback2.EpisodeDownloadItem
import app.playback2.EpisodeDownloadTarget
import app.playback2.OfflineDownloadManager
import app.playback2.OfflineEpisodeService
import com.alderel.AIPodcast.data.models.OfflineDownloadPhase
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 下载确认对话框
@Composable
fun EpisodeDownloadConfirmationDialog(
    onDismiss: () -> Unit,
    onConfirm: (doNotShowAgain: Boolean) -> Unit
) {
    // rememberSaveable keeps the checkbox value across configuration changes while the dialog is
    // shown.
    val dontShowAgain = rememberSaveable { mutableStateOf(false) }
    val colorScheme = MaterialTheme.colorScheme
    // The surface counts as dark when its luminance is below 0.5, so a black surface (0) takes the
    // first branch and a white one (1) the second.
    val isDark = colorScheme.surface.luminance() < 0.5f
    val buttonColor = if (isDark) {
        // The dark-theme fill is given as Display P3 float components, while the light theme uses
        // an sRGB hex value.
        Color(0.47058824f, 0.4745098f, 0.80784315f, colorSpace = ColorSpaces.DisplayP3)
    } else {
        Color(0xFF5856D6)
    }
    // The confirm lambda reads dontShowAgain.value at click time, so the box the user just ticked
    // is what reaches onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { ConfirmDialogButtonContent(dontShowAgain.value, onConfirm = { onConfirm(dontShowAgain.value) }, buttonColor) },
        dismissButton = { DismissDialogButtonContent(isDark, onDismiss) },
        title = { DownloadConfirmationTitle() },
        text = { DownloadConfirmationText(dontShowAgain) }
    )
}

/**
 * Context menu for one episode whose label and enabled state come from the live download flows; it
 * is expanded exactly while isDownloading is true.
 */
@Composable
fun EpisodeDownloadContextMenu(
    target: EpisodeDownloadTarget,
    onDownload: (EpisodeDownloadTarget) -> Unit,
    isDownloading: Boolean,
    onDismissRequest: () -> Unit
) {
    val episode = target.episode
    val downloadStates by OfflineDownloadManager.downloadStates.collectAsState()
    val downloadedEpisodes by OfflineEpisodeService.episodesFlow.collectAsState()
    val downloadPhases by OfflineEpisodeService.phasesStateFlow.collectAsState()
    // The runtime state is keyed by episode uuid, while the service phase below is keyed by the
    // resolved offline id, which may be null.
    val runtimeDownloadItem = downloadStates[episode.uuid]
    val downloadedMetadata = findDownloadMetadata(target, downloadedEpisodes)
    val serviceEpisodeId = OfflineEpisodeService.resolveOfflineId(episode, target.podcast)
    val downloadPhase = serviceEpisodeId?.let { downloadPhases[it] }
    // Busy means a runtime entry exists in any phase other than Failed, or the service reports
    // InProgress; a Failed runtime entry alongside an InProgress phase is still busy.
    val isBusy = (runtimeDownloadItem != null && runtimeDownloadItem.phase != DownloadStatus.Failed) ||
        downloadPhase is OfflineDownloadPhase.InProgress
    // Branch order decides the label: a downloaded episode shows the removal text even if a
    // runtime entry also exists, and a Failed runtime entry only yields the retry text when no
    // earlier phase matched.
    val actionText = when {
        downloadedMetadata != null -> "移除下载"
        runtimeDownloadItem?.phase == DownloadStatus.Preparing -> "正在准备双语下载…"
        runtimeDownloadItem?.phase == DownloadStatus.Generating -> "正在生成中文，完成后自动下载"
        runtimeDownloadItem?.phase == DownloadStatus.Downloading || downloadPhase is OfflineDownloadPhase.InProgress -> "正在下载离线资源…"
        runtimeDownloadItem?.phase == DownloadStatus.Failed || downloadPhase is OfflineDownloadPhase.Failed -> "重试下载"
        else -> "下载"
    }
    // EpisodeDownloadMenuButton passes its showMenu value as isDownloading, so here the flag only
    // controls whether the menu is open.
    DropdownMenu(expanded = isDownloading, onDismissRequest = onDismissRequest) {
          // Builds an EpisodeDownloadContextMenu value from the dismiss callback, busy flag,
          // download callback, target, label and metadata, and renders its Content() as the menu
          // body.
          with(EpisodeDownloadContextMenu(
              onDismissRequest,
              isBusy,
              onDownload,
              target,
              actionText,
              downloadedMetadata
          )) { Content() }
    }
}

/**
 * Menu button for one episode that opens EpisodeDownloadContextMenu; isDownloading picks which of
 * two buttons is drawn.
 */
@Composable
fun EpisodeDownloadMenuButton(
    target: EpisodeDownloadTarget,
    onDownload: (EpisodeDownloadTarget) -> Unit,
    modifier: Modifier = Modifier,
    isDownloading: Boolean,
) {
    val downloadedEpisodes by OfflineEpisodeService.episodesFlow.collectAsState()
    val downloadedMetadata = findDownloadMetadata(target, downloadedEpisodes)
    // Keyed on the episode uuid so an open menu resets to closed when this slot is reused for
    // another episode.
    val showMenu = remember(target.episode.uuid) { mutableStateOf(false) }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Both branches only set showMenu to true; they differ in icon and styling.
        if (isDownloading) {
            CardMoreButton(onClick = { showMenu.value = true },
                contentDescription = "单集下载菜单",
                tint = MaterialTheme.colorScheme.onSurface.copy(0.6f))
        } else {
            IconButton(onClick = { showMenu.value = true }, modifier = Modifier.size(40.dp)) {
               // The icon reflects whether the offline metadata list already holds this episode.
               DownloadStatusIcon(downloadedMetadata)
            }
        }
        // The same showMenu state both opens the menu and is cleared by its dismiss callback.
        EpisodeDownloadContextMenu(target, onDownload, showMenu.value, { showMenu.value = false })
    }
}

/**
 * Matches by offline id when resolveOfflineId yields one, otherwise by episodeUUID; returns the
 * first match, or null for an empty list or no match.
 */
fun findDownloadMetadata(
    target: EpisodeDownloadTarget,
    downloadedEpisodes: List<OfflineEpisodeMetadata>
): OfflineEpisodeMetadata? {
    val episodeId = OfflineEpisodeService.resolveOfflineId(target.episode, target.podcast)
    return downloadedEpisodes.firstOrNull { metadata ->
        if (episodeId != null) metadata.id == episodeId
        else metadata.episodeUUID == target.episode.uuid
    }
}

// 返回单集下载动作
@Composable
fun rememberEpisodeDownloadAction(
    navController: NavHostController
): (EpisodeDownloadTarget) -> Unit {
    // The application context backs both the preferences and the toast below.
    val context = LocalContext.current.applicationContext

    // --- 业务逻辑 ---
    val prefs = remember(context) { context.applicationContext.getSharedPreferences("offline_download_preferences", Context.MODE_PRIVATE) }
    // These are wrapped in lambdas so sign-in state and user id are read at each call rather than
    // captured once.
    val isSignedIn = remember { { OfflineDownloadManager.isSignedIn() } }
    val currentUserId = remember { { OfflineDownloadManager.currentUserId() } }
    // Bound method references on the OfflineDownloadManager object, remembered so their identity
    // stays stable between recompositions.
    val hasResources = remember(OfflineDownloadManager) { OfflineDownloadManager::hasResources }
    val startDownload = remember(OfflineDownloadManager) { OfflineDownloadManager::start }
    // The preference is read on every invocation, so a write from the next line affects the
    // following tap without recomposition.
    val shouldSkipConfirmation = remember(prefs) { { prefs.getBoolean("skip_confirmation", false) } }
    // Only ever writes true; no code here resets the flag.
    val updateSkipConfirmationPreference = remember(prefs) { { prefs.edit().putBoolean("skip_confirmation", true).apply() } }
    // Toast shown when generation ends and file download begins, subject to the checks in
    // onDownloadFinished.
    val onDownloadStartedNotice = remember(context) { { Toast.makeText(context, "开始下载离线资源，可在“离线下载”中查看", Toast.LENGTH_SHORT).show() } }

    // --- UI 控制逻辑 ---
    val viewModel: EpisodeDownloadCallbacks = viewModel()

    // Used both to gate the notice and to register the lifecycle observer below.
    val lifecycleOwner = LocalLifecycleOwner.current
    val downloadStates by OfflineDownloadManager.downloadStates.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // Shared with the view model through refresh and onLifecycleEvent, which read or change it.
    val showAuthDialog = remember { mutableStateOf(false) }
    // Starts true and is recreated when the lifecycle owner changes; onLifecycleEvent receives it
    // and may change it, and it gates the notice.
    val requestDialogDismiss = remember(lifecycleOwner) { mutableStateOf(true) }

    // 使用 rememberUpdatedState 包装动态获取的值
    val latestOnDownloadStartedNotice by rememberUpdatedState(onDownloadStartedNotice)

    // 生成结束、开始下载文件时的提示，仅在界面可见时执行
    val onDownloadFinished: () -> Unit = {
        if (requestDialogDismiss.value &&
            lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        ) {
            // Runs only when requestDialogDismiss is true and the screen is at least STARTED, so
            // no toast appears from the background.
            latestOnDownloadStartedNotice()
        }
    }

    // Sign-in state and user id are sampled when a download is actually performed; the lambda is
    // rebuilt on each recomposition.
    val performDownload: (EpisodeDownloadTarget) -> Unit = { target ->
        viewModel.download(
            target,
            isSignedIn(),
            currentUserId(),
            hasResources,
            startDownload,
            navController,
            onDownloadFinished
        )
    }

    // rememberUpdatedState lets the long-lived observer reach the newest performDownload and
    // isSignedIn without re-registering.
    val latestDownloadAction by rememberUpdatedState(performDownload)
    val latestIsSignedIn by rememberUpdatedState(isSignedIn)

    // Keyed on the lifecycle owner, so a new owner removes the old observer and registers a fresh
    // one.
    DisposableEffect(lifecycleOwner) {
        // Each lifecycle event is forwarded with the current sign-in result and download action
        // read through the updated states.
        val observer = LifecycleEventObserver { _, event ->
            viewModel.onLifecycleEvent(
                event,
                showAuthDialog,
                latestIsSignedIn(),
                latestDownloadAction,
                requestDialogDismiss
            )
        }
        // Registration happens when the effect enters; the onDispose on the next line removes it
        // when the effect leaves.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // 下载状态或登录弹窗变化时刷新
    LaunchedEffect(downloadStates, showAuthDialog.value) {
        // Relaunches whenever the download state map or the auth dialog flag changes, cancelling
        // the previous run.
        viewModel.refresh(navController, downloadStates, showAuthDialog)
    }

    // --- UI 渲染 ---
    viewModel.target.value?.let { target ->
        key(target.episode.uuid) {
            // Wrapped in key(uuid) so the saveable checkbox state starts fresh for each episode.
            EpisodeDownloadConfirmationDialog(
                onDismiss = { viewModel.dismissConfirmation() },
                onConfirm = { dontShowAgain ->
                    if (dontShowAgain) updateSkipConfirmationPreference()
                    viewModel.dismissConfirmation()
                    performDownload(target)
                }
            )
        }
    }

    // The removal dialog is shown while the view model holds metadata; confirming or dismissing
    // clears it through dismissRemoval.
    viewModel.metadata.value?.let { metadata ->
        AlertDialog(
            onDismissRequest = { viewModel.dismissRemoval() },
            confirmButton = { RemoveDownloadConfirmButton(viewModel, coroutineScope, metadata) },
            dismissButton = { RemoveDownloadDismissButton(viewModel) },
            title = { RemoveDownloadTitle() },
            text = { RemoveDownloadText(metadata) }
        )
    }

    // The failure dialog is shown while the view model holds an item; its retry reuses
    // performDownload with that item's target.
    viewModel.item.value?.let { item ->
        AlertDialog(
            onDismissRequest = { viewModel.dismissItemDialog() },
            confirmButton = { DownloadItemDialogConfirmButton(viewModel, performDownload, item) },
            dismissButton = { DownloadItemDialogDismissButton(viewModel) },
            title = { DownloadItemDialogTitle() },
            text = { DownloadItemDialogText(item) }
        )
    }

    // --- 返回 action ---
    return remember(viewModel, hasResources, shouldSkipConfirmation, performDownload) {
        { target: EpisodeDownloadTarget ->
            viewModel.select(
                target,
                hasResources,
                shouldSkipConfirmation(),
                performDownload
            )
        }
    }
}

// 辅助函数
fun TopEpisode.toDownloadTarget(): EpisodeDownloadTarget = EpisodeDownloadTarget(
    toPlaybackHistoryEpisode(),
    toPlaybackHistoryPodcast()
)

// --- 对话框与菜单的组成部分 ---

@Composable
fun ConfirmDialogButtonContent(dontShowAgain: Boolean, onConfirm: () -> Unit, containerColor: Color) {
    // The text is always white on containerColor; the cancel button shares the 14 dp corners.
    Button(
        onClick = onConfirm,
        modifier = Modifier.testTag("offline-download.confirm"),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = Color.White),
    ) { Text(if (dontShowAgain) "生成并下载（不再提示）" else "生成并下载") }
}

/**
 * In dark mode the cancel text is white to match the dark dialog, otherwise it uses onSurface.
 */
@Composable
fun DismissDialogButtonContent(isDark: Boolean, onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss, modifier = Modifier.testTag("offline-download.cancel"), shape = RoundedCornerShape(14.dp)) {
        Text("取消", color = if (isDark) Color.White else MaterialTheme.colorScheme.onSurface)
    }
}

@Composable
fun DownloadConfirmationTitle() = Text("下载需要先生成中文音频")

/**
 * Writes straight into the caller's MutableState, so the confirm button label and the value passed
 * to onConfirm follow the checkbox.
 */
@Composable
fun DownloadConfirmationText(dontShowAgain: MutableState<Boolean>) {
    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(text = "先生成中文音频和双语字幕，完成后会自动下载。")
        // The whole row is clickable so tapping the label also toggles the checkbox.
        Row(
            modifier = Modifier.fillMaxWidth().clickable { dontShowAgain.value = !dontShowAgain.value },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Tapping the checkbox sets the value directly, while the surrounding row toggles it.
            Checkbox(
                checked = dontShowAgain.value,
                onCheckedChange = { dontShowAgain.value = it },
                modifier = Modifier.testTag("offline-download.skip-confirmation")
            )
            Text(text = "下次不再提示")
        }
    }
}

@Composable
fun DownloadStatusIcon(metadata: OfflineEpisodeMetadata?) {
    // A downloaded episode shows the download mark in the primary colour, others the overflow icon.
    Icon(
        imageVector = if (metadata != null) Icons.Outlined.Download else Icons.Default.MoreVert,
        contentDescription = "单集下载菜单",
        tint = if (metadata != null) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * Shows a delete icon for an episode with offline metadata and a download icon otherwise.
 */
@Composable
fun OfflineEpisodeIcon(metadata: OfflineEpisodeMetadata?) =
    Icon(if (metadata != null) Icons.Default.DeleteOutline else Icons.Outlined.Download, contentDescription = null)

@Composable
fun DownloadingMenuText() = Text("取消下载")

@Composable
fun DownloadingMenuIcon() = Icon(imageVector = Icons.Default.StopCircle, contentDescription = null)

/**
 * Dismisses the dialog first, then runs the removal in the given scope, which
 * rememberEpisodeDownloadAction supplies from rememberCoroutineScope.
 */
@Composable
fun RemoveDownloadConfirmButton(viewModel: EpisodeDownloadCallbacks, scope: CoroutineScope, metadata: OfflineEpisodeMetadata) {
    TextButton(onClick = {
        viewModel.dismissRemoval()
        scope.launch { OfflineDownloadManager.remove(metadata) }
    }) { Text("删除", color = MaterialTheme.colorScheme.error) }
}

@Composable
fun RemoveDownloadDismissButton(viewModel: EpisodeDownloadCallbacks) =
    TextButton(onClick = { viewModel.dismissRemoval() }) { Text("取消") }

@Composable
fun RemoveDownloadTitle() = Text("移除下载")

@Composable
fun RemoveDownloadText(metadata: OfflineEpisodeMetadata) =
    Text("确定要删除“${metadata.episodeTitle}”的离线资源吗？删除后需重新下载才能离线播放。")

/**
 * Clears the failure dialog before retrying, so the item dialog is closed when the new download
 * starts.
 */
@Composable
fun DownloadItemDialogConfirmButton(
    viewModel: EpisodeDownloadCallbacks,
    performDownload: (EpisodeDownloadTarget) -> Unit,
    item: EpisodeDownloadItem,
) = TextButton(onClick = {
    viewModel.dismissItemDialog()
    performDownload(item.target)
}) { Text("重试下载") }

@Composable
fun DownloadItemDialogDismissButton(viewModel: EpisodeDownloadCallbacks) =
    TextButton(onClick = { viewModel.dismissItemDialog() }) { Text("关闭") }

@Composable
fun DownloadItemDialogTitle() = Text("下载离线资源失败")

/**
 * Falls back to a generic failure text when the item carries no message.
 */
@Composable
fun DownloadItemDialogText(item: EpisodeDownloadItem) = Text(item.message ?: "下载失败，请稍后重试")
