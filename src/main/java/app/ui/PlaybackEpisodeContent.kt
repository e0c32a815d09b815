/*
 * Renders the scrolling body of an episode playback page. From top to bottom it shows the cover
 * art, the title and podcast row with an optional offline button, the playback controls, a status
 * area, the subtitle, language and chapter column, an optional article entry and the description.
 * PlaybackEpisodeContent receives all data through its constructor, and its composable invoke()
 * reads the Compose state holders, so writes to them recompose the page. The page mostly acts by
 * setting flags such as coverUrlState, periodPickerState, shareState or sleepTimerSetter, or by
 * calling onPodcastClick, navController and onGenerateClick. Colours picked from the cover flow
 * through applyCoverColors into three colour states, which then tint the offline button, the
 * processing card and the generate button.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import app.playback2.AudioGenerationManager
import app.ui.components.StableAsyncImage
import app.playback2.DownloadStatus
import app.playback2.EpisodeDownloadItem
import app.playback2.ErrorAction
import app.playback2.PendingDualRestoreUiState
import app.playback2.PlaybackSource
import app.playback2.AudioPlayerService as PlaybackService
import app.podcast.repository.PodcastRepository3
import kotlinx.coroutines.CoroutineScope

import com.alderel.AIPodcast.data.models.OfflineDownloadPhase
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.ProcessingTask
import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * Holds every value and callback the page needs, fixed for this instance. Plain fields such as
 * isLoading or downloadState only change when a new instance is built, while MutableState fields
 * are read during composition so that their updates recompose invoke().
 */
class PlaybackEpisodeContent(
    val scrollState: ScrollState,
    val episode: TopEpisode,
    val episodeTitle: String,
    val coverClickState: MutableState<Color?>,
    val primaryColorState: MutableState<Color?>,
    val secondaryColorState: MutableState<Color?>,
    val downloadState: EpisodeDownloadItem?,
    val offlineDownloadPhase: OfflineDownloadPhase?,
    val isOfflineDownloaded: Boolean,
    val playbackService: PlaybackService,
    val isLoading: Boolean,
    val isBusy: Boolean,
    val onBack: () -> Unit,
    val historyEpisode: PlaybackHistoryEpisode?,
    val processingTask: ProcessingTask?,
    val isProcessing: Boolean,
    val regenerateMessageKey: String?,
    val regenerateMode: ErrorAction,
    val navController: NavHostController,
    val playbackActions: AudioGenerationManager,
    val showRegenerate: Boolean,
    val regenerateTitle: String,
    val subscriptionState: CoroutineScope,
    val titleState: MutableState<PlaybackHistoryPodcast?>,
    val historyState: State<PlaybackHistoryPodcast?>,
    val audioSettings: PodcastRepository3,
    val playbackController: PlaybackSource,
    val showUpgradeSpacer: Boolean,
    val podcastUuidText: String,
    val hasSubscription: Boolean?,
    val podcastNameText: String,
    val podcastUuidKey: String,
    val coverUrlState: MutableState<PlaybackCoverPreviewState?>,
    val historyPodcast: PlaybackHistoryPodcast?,
    val offlineMetadata: OfflineEpisodeMetadata?,
    val appContext: Context,
    val playbackSpeedState: MutableState<Int>,
    val onPodcastClick: () -> Unit,
    val periodPickerState: MutableState<Boolean>,
    val downloadErrorState: MutableState<OfflineEpisodeMetadata?>,
    val playState: MutableState<Boolean>,
    val playStateSetter: MutableState<Boolean>,
    val audioLanguageState: State<PendingDualRestoreUiState?>,
    val sleepTimerState: MutableIntState,
    val sleepTimerSetter: MutableState<Boolean>,
    val shareState: MutableState<Boolean>,
    val historyEpisodeState: State<PlaybackHistoryEpisode?>,
    val dateState: (Boolean) -> Unit,
    val dateSetter: (String?) -> Unit,
) {
    // Builds the whole page as one vertically scrolling column, and keeps no state of its own
    // beyond what the constructor supplies.
    @Composable
    operator fun invoke() {
        // The column both scrolls with scrollState and pads for the status bar, so content starts
        // below the system bar and the 72dp spacer adds a further gap.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .statusBarsPadding()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(72.dp))

            // 封面（优先 episode.imageUrl，回退到 history 的 imageUrl）
            val headerImageUrl = (episode.imageUrl?.takeIf { it.isNotBlank() && !it.equals("null", ignoreCase = true) }
                ?: historyState.value?.imageUrl)
                ?.trim()?.takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
            val headerAlt = episode.name
            // The cover is tappable only when a URL survived the filtering above, so the orEmpty
            // fallback in the tap handler is never reached with a null URL. Once the image loads,
            // coverColorsListener hands its colours to applyCoverColors, which fills
            // coverClickState with the background colour and fills primaryColorState and
            // secondaryColorState with the two button colours.
            StableAsyncImage(
                url = headerImageUrl,
                contentDescription = headerAlt,
                modifier = Modifier
                    .size(180.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .clickable(
                        enabled = headerImageUrl != null,
                        onClick = {
                            coverUrlState.value = PlaybackCoverPreviewState(headerImageUrl.orEmpty(), headerAlt)
                        }
                    ),
                contentScale = ContentScale.Crop,
                onState = coverColorsListener { colors ->
                    applyCoverColors(colors, episode, coverClickState, primaryColorState, secondaryColorState)
                }
            )

            Spacer(modifier = Modifier.height(24.dp))

            // The offline button shows if any of these hold: a download with a phase other than
            // Failed, an offline phase of InProgress or Completed, or an already downloaded
            // episode. A failed download with no other offline state hides it.
            val offlineVisible = (downloadState?.phase != null && downloadState.phase != DownloadStatus.Failed) ||
                    offlineDownloadPhase is OfflineDownloadPhase.InProgress ||
                    offlineDownloadPhase is OfflineDownloadPhase.Completed ||
                    isOfflineDownloaded

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .weight(1f)
                ) {
                    // A blank title falls back to the placeholder text rather than leaving an
                    // empty two-line slot.
                    Text(
                        text = episodeTitle.ifBlank { "未知集数" },
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontWeight = FontWeight.SemiBold
                        ),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(modifier = Modifier.height(4.dp))

                    // 节目名称（第二行），可点击
                    if (episode.podcastName != null && episode.podcastUuid.isNotEmpty()) {
                        // isWeekly is true only when playbackSpeedState holds more than 1. Only
                        // then does the badge appear, and tapping it sets periodPickerState to
                        // true.
                        val isWeekly = playbackSpeedState.value > 1
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight with fill = false lets the name shrink and ellipsize before
                            // the badge, without stretching to push the badge to the far edge.
                            Text(
                                text = episode.podcastName,
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier
                                    .weight(1f, fill = false)
                                    .clickable(onClick = { onPodcastClick() })
                            )
                            if (isWeekly) {
                                Surface(
                                    modifier = Modifier
                                        .clickable(onClick = { periodPickerState.value = true }),
                                    shape = RoundedCornerShape(4.dp),
                                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)
                                ) {
                                    PodcastBadgeContent()
                                }
                            }
                        }
                    }

                }

                // 离线下载状态按钮（仅在需要时显示）
                if (offlineVisible) {
                    // The cancel and removal actions are rebuilt on every composition from the
                    // current episode, history and offline metadata. The button is also tinted
                    // with the cover's primary colour, which may still be null before the artwork
                    // loads.
                    OfflineStatusButton(
                        offlineDownloadPhase,
                        isOfflineDownloaded,
                        primaryColorState.value,
                        downloadState,
                        PlaybackOfflineCancelAction(episode, historyEpisode, historyPodcast),
                        OfflineRemovalAction(offlineMetadata, appContext, downloadErrorState),
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // 播放进度和控制区域
            val isLoading = isLoading || isBusy
            // The isLoading passed here is the local one, so the controls and the status area
            // below treat the page as loading while either isLoading or isBusy is true. The
            // description section further down receives only the constructor's isLoading through
            // this@PlaybackEpisodeContent.
            PlaybackProgressAndTransportSection(
                playbackService,
                episode,
                isLoading,
                onBack,
                historyEpisode?.uuid
            )

            // 状态和错误提示区域
            if (!isLoading) {
                Spacer(modifier = Modifier.height(16.dp))

                // The status area picks one branch in priority order: an active download message,
                // then a processing task card, then the generate button when there is no
                // regenerate message, and otherwise the error view.
                if (downloadState != null && downloadState.phase != null && downloadState.phase != DownloadStatus.Failed) {
                    val statusText = when (downloadState.phase) {
                        DownloadStatus.Generating -> "正在生成中文音频，完成后会自动下载。"
                        DownloadStatus.Downloading -> {
                            // progress is a fraction and toInt truncates, so a progress of 0.427
                            // shows as 42%.
                            val percent = (downloadState.progress * 100).toInt()
                            "正在下载离线资源 ${percent}%"
                        }

                        else -> "正在准备离线下载…"
                    }
                    Text(
                        text = statusText,
                        modifier = Modifier.padding(horizontal = StatusAreaHorizontalPadding),
                        style = MaterialTheme.typography.bodyMedium
                    )
                } else if (processingTask != null) {
                    // The processing card appears only when no download is active, even if a
                    // processing task exists at the same time.
                    ProcessingStatusView(
                        processingTask,
                        isProcessing,
                        primaryColorState.value,
                        Modifier.padding(horizontal = StatusAreaHorizontalPadding)
                    )
                } else if (regenerateMessageKey == null) {
                    // This fixed two-colour gradient is used until both cover colours are known.
                    // If only one of them is present, the fallback still applies.
                    var gradient = Brush.horizontalGradient(colors = listOf(Color(0xFF1E90FF), Color(0xFFBF5AF2)))
                    if (primaryColorState.value != null && secondaryColorState.value != null) {
                        gradient = Brush.horizontalGradient(
                            colors = listOf(primaryColorState.value!!, secondaryColorState.value!!)
                        )
                    }
                    // 按主色亮度选择黑色或白色文字
                    val contentColor = if (primaryColorState.value != null) {
                        val red = primaryColorState.value!!.red
                        val green = primaryColorState.value!!.green
                        // This weighted sum approximates perceived brightness on 0 to 1 channels.
                        // Pure yellow (1, 1, 0) gives 0.886, which is above 0.65, so the text is
                        // black. Pure red (1, 0, 0) gives 0.299, so the text is white. With no
                        // primary colour the text stays white to match the fallback gradient.
                        if (primaryColorState.value!!.blue * 0.114f + (green * 0.587f + red * 0.299f) > 0.65f) {
                            Color.Black
                        } else {
                            Color.White
                        }
                    } else {
                        Color.White
                    }
                    // The gradient is drawn by the background modifier after clipping, and the
                    // button's container colours are transparent so the gradient shows through.
                    // The button is always enabled, so repeated taps each reach onGenerateClick.
                    Button(
                        onClick = {
                            onGenerateClick()
                        },
                        enabled = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = StatusAreaHorizontalPadding)
                            .height(56.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(brush = gradient),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                            contentColor = contentColor,
                            disabledContainerColor = Color.Transparent,
                            disabledContentColor = contentColor.copy(alpha = 0.8f)
                        )
                    ) {
                        RowButtonContent(isProcessing, 0).invoke(this, currentComposer, 0)
                    }
                } else {
                    // In UPGRADE mode the button opens the subscription page and the advanced button
                    // is hidden. The advanced action always pops back one screen.
                    ErrorView(
                        errorMessage = regenerateMessageKey,
                        primaryActionText = if (regenerateMode == ErrorAction.UPGRADE) "升级会员" else "重新生成",
                        isActionInProgress = isProcessing,
                        onPrimaryAction = {
                            if (regenerateMode == ErrorAction.UPGRADE) {
                                // launchSingleTop keeps repeated taps from stacking several
                                // subscription screens.
                                navController.navigate("subscription?tier=max") {
                                    launchSingleTop = true
                                }
                            } else {
                                onGenerateClick()
                            }
                        },
                        onFeedback = { navController.popBackStack() },
                        showFeedbackButton = regenerateMode != ErrorAction.UPGRADE,
                        modifier = Modifier.padding(horizontal = StatusAreaHorizontalPadding)
                    )
                }

                // 状态区域底部间距
                Spacer(modifier = Modifier.height(24.dp))
            }

            // language is null when there is no pending dual-restore state. The column also
            // receives the current sleep timer value, and its callback only raises
            // sleepTimerSetter.
            val language = audioLanguageState.value?.targetLanguage
            // Language switch, subtitle card and chapters; the subtitle card's button opens the
            // full-screen subtitles.
            PlaybackScreenSubtitleLanguageAndChaptersColumn(
                episode,
                playbackService,
                primaryColorState.value,
                isBusy,
                language,
                sleepTimerState.intValue,
                {
                    sleepTimerSetter.value = true
                }
            )

            // With showUpgradeSpacer set, the article entry appears, and opening the reader only
            // sets shareState to true.
            if (showUpgradeSpacer) {
                Spacer(modifier = Modifier.height(32.dp))
                ArticleEntrySection(
                    onOpenReader = { shareState.value = true },
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // Each description field prefers the episode's own value and falls back to the history
            // episode state. The podcast name instead falls back to the history podcast state.
            val episodeUuidValue2 = episode.uuid ?: historyEpisodeState.value?.uuid
            val episodeNameValue2 = episode.name ?: historyEpisodeState.value?.name
            val episodeGuidValue2 = episode.guid ?: historyEpisodeState.value?.guid
            val podcastNameValue2 = episode.podcastName ?: historyState.value?.name
            // A blank podcast UUID on the episode counts as missing, so the history value is
            // tried. A blank history value also yields null.
            val podcastUuidValue2 = (episode.podcastUuid?.takeIf { it.isNotBlank() }
                ?: historyEpisodeState.value?.podcastUuid?.takeIf { it.isNotBlank() })
            // The publish time is taken as epoch seconds and multiplied by 1000L, so the
            // millisecond product is computed in Long.
            val datePublishedEpoch2 = (episode.datePublished ?: historyEpisodeState.value?.datePublished)?.toInt()
            val dateDisplayLabel2 = datePublishedEpoch2?.let { epochSeconds ->
                val date = java.util.Date(epochSeconds * 1000L)
                // Both calendars use the device's default time zone, so "today" and "yesterday"
                // follow local midnight.
                val today = java.util.Calendar.getInstance()
                val target = java.util.Calendar.getInstance().apply { time = date }
                when {
                    today.get(java.util.Calendar.YEAR) == target.get(java.util.Calendar.YEAR) &&
                            today.get(java.util.Calendar.DAY_OF_YEAR) == target.get(java.util.Calendar.DAY_OF_YEAR) -> "今天"

                    // Yesterday is found by stepping a fresh calendar back one day before
                    // comparing year and day-of-year. This handles the year boundary: on 1
                    // January, a date of 31 December of the previous year matches and shows "昨天".
                    java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, -1) }.let { y ->
                        y.get(java.util.Calendar.YEAR) == target.get(java.util.Calendar.YEAR) &&
                                y.get(java.util.Calendar.DAY_OF_YEAR) == target.get(java.util.Calendar.DAY_OF_YEAR)
                    } -> "昨天"

                    else -> {
                        // Older dates drop the year when it matches the current one. For example,
                        // a date earlier this year renders as "3月5日", while a date from another
                        // year renders as "2021/03/05".
                        val sameYear = today.get(java.util.Calendar.YEAR) == target.get(java.util.Calendar.YEAR)
                        val pattern = if (sameYear) "M月d日" else "yyyy/MM/dd"
                        java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(date)
                    }
                }
            }
            // Passes the resolved episode fields, the date label and the generate-related flags to
            // the description section. Its play callback only sets playState to true.
            DescriptionSection.DescriptionSectionContent(
                podcastUuidText,
                Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp),
                episodeUuidValue2,
                episodeNameValue2,
                episodeGuidValue2,
                podcastNameValue2,
                podcastUuidValue2,
                dateDisplayLabel2,
                showRegenerate,
                { playState.value = true },
                hasSubscription,
                podcastNameText,
                dateState,
                dateSetter,
                this@PlaybackEpisodeContent.isLoading
            )

            // 底部间距
            Spacer(modifier = Modifier.height(100.dp))
        }
    }

    // Generate tap: sign-in check, cooldown, then the generation run (PlaybackActionHandler).
    private fun onGenerateClick() {
        // Builds a new PlaybackActionHandler on each tap from the constructor's current values, so
        // it reflects the state captured by this instance rather than any later change.
        PlaybackActionHandler(
            showRegenerate,
            regenerateTitle,
            episode,
            isProcessing,
            downloadState,
            subscriptionState,
            playbackActions,
            playState,
            playStateSetter,
            titleState,
            historyState,
            audioSettings,
            playbackController
        ).invoke()
    }
}

/** Side padding of the status area (download text, processing card, generate button). */
val StatusAreaHorizontalPadding = 8.dp

/**
 * Keeps the cover colours picked from the artwork: the dominant one tints the page, the two button
 * colours fill the generate button; all three are cached for the episode.
 */
fun applyCoverColors(
    colors: PlaybackArtworkArgbColors,
    episode: TopEpisode,
    dominantState: MutableState<Color?>,
    startState: MutableState<Color?>,
    endState: MutableState<Color?>,
) {
    // Color(Int) reads each value as packed ARGB, so the alpha comes from the artwork colours as
    // given.
    dominantState.value = Color(colors.backgroundArgb)
    startState.value = Color(colors.buttonStartArgb)
    endState.value = Color(colors.buttonEndArgb)
    // The colours are cached only when the episode has a UUID, keyed by it. A later call for the
    // same UUID overwrites the earlier entry.
    episode.uuid?.let { EpisodeRegistry.episodes[it] = colors }
}

/** The "冷门" badge beside the podcast name; its tap explains the double quota. */
@Composable
private fun PodcastBadgeContent() {
    // Only the label and its padding live here. The tap handler and the tinted rounded background
    // come from the Surface at the call site, which shows this badge only when isWeekly is true.
    Text(
        text = "冷门",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
    )
}
