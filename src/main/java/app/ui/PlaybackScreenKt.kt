/*
 * Builds the full-screen player for the episode held in NowPlayingStore. PlaybackScreen reads that
 * store and the keep-screen-awake setting, holds the window's screen-on flag, and passes the
 * episode to PlaybackScreenBody. The body collects player-service, follow, offline, history and
 * processing flows into local values. It decides which source supplies the podcast, article and
 * title, and its callbacks only flip MutableState flags that the dialogs at its end read. Smaller
 * composables draw the slider and transport row, subtitles and chapters, status cards, and the
 * speed and sleep-timer menus, while two suspend helpers fetch podcast details and saved status.
 */
@file:JvmName("PlaybackScreenKt")

package app.ui

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Feedback
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.RadioButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

import app.account.AppStores
import app.common.saveCoverImage
import app.follow2.FollowManager
import app.nowplaying.NowPlayingStore
import app.playback2.AudioGenerationManager
import app.playback2.OfflineDownloadManager
import app.playback2.OfflineEpisodeService
import app.playback2.PlaybackHistoryService
import app.playback2.PlaybackSource as PlaybackOrigin
import app.playback2.AudioPlayerService as PlayerService
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import app.playlist.playlistSelectorScreen
import app.playback2.ErrorAction
import app.podcast.repository.PodcastRepository3
import app.podcast.repository.SavedStateCheckLambda
import app.settings.AppSettings
import app.ui.components.StableAsyncImage
import app.util.formatPlaybackTime

import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.allowHardware

import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.ProcessingTask
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import api.FeedbackApi
import app.playback2.PodcastTaskLambda
import kotlinx.coroutines.CoroutineScope
import feedback.FeedbackOption

/**
 * Half of SliderThumbSize. The time row and the notice card under the slider use it as their
 * horizontal padding.
 */
val screenSpacing = SliderThumbSize / 2

/**
 * Returns the best podcast record for an episode without fetching when it can. It starts from
 * initialPodcast, or else from one built from the episode. It calls getPodcastDetails only when
 * that record lacks an rss url or language and the episode names a podcast uuid. Example:
 * initialPodcast is null, the episode has podcastUuid "p1", and the built record has no rssUrl, so
 * it fetches "p1". On failure it logs and returns the incomplete record, which may be null.
 */
internal suspend fun resolvePodcast(
    client: PodcastRepository3,
    episode: TopEpisode?,
    initialPodcast: PlaybackHistoryPodcast?
): PlaybackHistoryPodcast? {
    val currentPodcast = initialPodcast ?: episode?.toPlaybackHistoryPodcast()
    val episodePodcastUuid = episode?.podcastUuid.orEmpty()
    // Both fields must be non-empty. A null currentPodcast makes each isNullOrEmpty check true, so
    // the flag is false and a fetch is attempted when a uuid exists.
    val hasFullPodcastInfo = !currentPodcast?.rssUrl.isNullOrEmpty() &&
        !currentPodcast?.language.isNullOrEmpty()

    // With no podcast uuid there is nothing to look up, so the record is returned as is, even when
    // it is null or partial.
    if (hasFullPodcastInfo || episodePodcastUuid.isEmpty()) {
        return currentPodcast
    }

    // On success the fetched detail replaces the record as a whole; fields of currentPodcast are
    // not merged into it.
    return client.getPodcastDetails(episodePodcastUuid).fold(
        onSuccess = { podcastDetail ->
            Log.d("PlaybackScreen", "✅ 成功补齐播客详情: ${podcastDetail.name}")
            podcastDetail.toPlaybackHistoryPodcast()
        },
        onFailure = { error ->
            Log.e("PlaybackScreen", "❌ 获取播客详情失败: ${error.message}")
            currentPodcast
        }
    )
}

/** Sets a flag state; Java click handlers use it for their prompts. */
fun writeBoolean(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// An episode without a uuid is treated as the one currently playing.
private fun isSameEpisodeUuid(lhs: String?, rhs: String?): Boolean {
    if (lhs.isNullOrBlank()) return true
    // Reached only with a non-blank lhs. A player episode without a uuid cannot be matched, so the
    // answer is false.
    if (rhs.isNullOrBlank()) return false
    return lhs == rhs
}

/**
 * A pink error card with the message and a primary action button. While isActionInProgress is
 * true, the button is disabled and shows a small spinner in place of its label. The feedback
 * button appears only when showFeedbackButton is set and carries an icon without a text label. The
 * caller's modifier is applied before fillMaxWidth.
 */
@Composable
fun ErrorView(
    errorMessage: String,
    primaryActionText: String,
    isActionInProgress: Boolean,
    onPrimaryAction: () -> Unit,
    onFeedback: () -> Unit,
    showFeedbackButton: Boolean,
    modifier: Modifier,
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF5F5)),
        border = BorderStroke(1.dp, Color(0xFFFFDADA)),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = errorMessage,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.error,
            )
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Disabling the button while the action runs keeps a second tap from starting the
                // action again before the first one finishes.
                Button(onClick = onPrimaryAction, enabled = !isActionInProgress) {
                    if (isActionInProgress) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                    } else {
                        Text(primaryActionText)
                    }
                }
                if (showFeedbackButton) {
                    OutlinedButton(onClick = onFeedback) {
                        Icon(Icons.Filled.Feedback, contentDescription = null)
                    }
                }
            }
        }
    }
}

/**
 * A fixed-size pill holding two language buttons. With 100dp per button the width is 8 + 2 × 100 =
 * 208dp. The extra 8dp is taken back by padding(4.dp) on both sides, so exactly 200dp is left for
 * the two buttons. A 22dp corner radius on a 44dp height makes the ends fully round. enabled is
 * passed through to the content.
 */
@Composable
fun LanguageSwitchButtons(
    currentLanguage: AudioLanguage,
    onLanguageChange: (AudioLanguage) -> Unit,
    enabled: Boolean,
) {
    val buttonWidth = 100.dp
    val buttonsWidth = 2 * buttonWidth
    val totalWidth = 8.dp + buttonsWidth
    BoxWithConstraints(
        modifier = Modifier
            .width(totalWidth)
            .height(44.dp)
            .background(Color(0xFF1C1C1E), RoundedCornerShape(22.dp))
            .padding(4.dp)
    ) {
        // The animated pill under the "原文" and "中文" labels.
        LanguageSwitchContent(buttonWidth.value, currentLanguage, enabled, onLanguageChange)
            .invoke(this, currentComposer, 0)
    }
}

/**
 * A black full-screen dialog showing the cover fitted to the screen width. A tap anywhere outside
 * the download button dismisses it. The download button saves the same request through
 * saveCoverImage and prints the returned message above itself.
 */
@Composable
internal fun PlaybackCoverPreviewDialog(
    imageUrl: String?,
    title: String?,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The request is rebuilt only when the context or the url changes. The shown image and the
    // save action therefore share one request object and its cache keys.
    val imageRequest = remember(context, imageUrl) {
        val cacheKey = StableAsyncImage.resolveImageUrl(imageUrl)
        val builder = ImageRequest.Builder(context).data(imageUrl)
        // When a key is resolved, the memory, disk and placeholder cache keys all use it. With
        // null, the request keeps Coil's default keys derived from the data.
        if (cacheKey != null) {
            builder.memoryCacheKey(cacheKey)
            builder.diskCacheKey(cacheKey)
            builder.placeholderMemoryCacheKey(cacheKey)
        }
        // Hardware bitmaps cannot have their pixels read on the CPU, so this request asks Coil for
        // a software bitmap that a save can read.
        builder.allowHardware(false)
        builder.build()
    }
    // Keyed to the url, so a message from saving one cover does not carry over to a different
    // image. isSaving is not keyed and lives as long as the dialog.
    val saveMessage = remember(imageUrl) { mutableStateOf<String?>(null) }
    val isSaving = remember { mutableStateOf(false) }
    val onSave: () -> Unit = remember(coroutineScope, saveMessage, context, imageRequest, title) {
        {
            // The guard repeats the button's enabled check. A second tap that lands before
            // recomposition disables the button still does not start a second save.
            if (!isSaving.value) {
                isSaving.value = true
                coroutineScope.launch {
                    // The suspend call's result, which may be null, replaces the message. isSaving
                    // is cleared only after the call returns.
                    saveMessage.value = saveCoverImage(context, imageRequest, title)
                    isSaving.value = false
                }
            }
        }
    }
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // The image has no click handler of its own, so taps on it reach this Box and dismiss the
        // dialog. The IconButton consumes its own taps.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            AsyncImage(
                model = imageRequest,
                contentDescription = title,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Fit,
            )
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                saveMessage.value?.let { Text(it, color = Color.White) }
                IconButton(onClick = onSave, enabled = !isSaving.value) {
                    Icon(Icons.Filled.Download, contentDescription = null, tint = Color.White)
                }
            }
        }
    }
}

/**
 * Draws the seek slider, the elapsed and remaining labels, the transport row and an optional
 * notice card for one episode. Subtitle navigation applies only while the player is in bilingual
 * mode and is playing this episode; otherwise the skip buttons jump by time. The slider keeps its
 * own position while being dragged and seeks once on release, using episodeKey.
 */
@Composable
internal fun PlaybackProgressAndTransportSection(
    playerService: PlayerService,
    episode: TopEpisode,
    isTranslationReady: Boolean,
    onPlayPause: () -> Unit,
    episodeKey: String?,
) {
    // The raw flow is read once, so the slider's first frame starts at the player's current
    // position instead of 0.
    val positionFlow = playerService.position
    val currentPlayerEpisode = playerService.currentEpisode.collectAsState()
    val isBilingualMode = playerService.isBilingualMode.collectAsState()
    val isActiveEpisode = remember(episode.uuid, currentPlayerEpisode.value?.uuid) {
        isSameEpisodeUuid(episode.uuid, currentPlayerEpisode.value?.uuid)
    }
    val hasSubtitleNavigation = isBilingualMode.value && isActiveEpisode
    val subtitleSegments = playerService.subtitleSegments.collectAsState()
    val segments = if (hasSubtitleNavigation) subtitleSegments.value else emptyList()
    val isLoading = playerService.isLoading.collectAsState()
    val playbackError = playerService.playbackError.collectAsState()
    // True when the player has settled on plain, non-bilingual audio: it is not loading and there
    // is no error. Combined with isTranslationReady, it decides whether the translation notice
    // shows.
    val requiresTranslation = remember { mutableStateOf(false) }
    val showLoadingIndicator = remember { mutableStateOf(false) }

    LaunchedEffect(isLoading.value, isBilingualMode.value, playbackError.value) {
        requiresTranslation.value = !isBilingualMode.value && playbackError.value == null && !isLoading.value
    }
    // The spinner shows only while loading without an error. An error replaces the spinner with
    // "--:--".
    LaunchedEffect(isLoading.value, playbackError.value) {
        showLoadingIndicator.value = isLoading.value && playbackError.value == null
    }

    val position = playerService.position.collectAsState()
    val duration = playerService.duration.collectAsState()
    val speed = playerService.playbackSpeed.collectAsState()
    val isPlaying = playerService.isPlaying.collectAsState()
    val sleepTimerSeconds = playerService.sleepTimerSeconds.collectAsState()
    // Local thumb position. It follows position through the effect below but keeps the user's
    // value while isSeeking is true.
    val sliderPosition = remember { mutableFloatStateOf(positionFlow.value.toFloat()) }
    val isSeeking = remember { mutableStateOf(false) }

    // Follow the player position unless the user is dragging the slider.
    LaunchedEffect(position.value) {
        if (!isSeeking.value) {
            sliderPosition.floatValue = position.value.toFloat()
        }
    }

    // The player's error text takes precedence. Otherwise the "needs translation" notice shows
    // only when plain audio has settled and translation is not ready. Example: no error, not
    // bilingual, not loading, and isTranslationReady false gives the translation notice.
    val noticeMessage = playbackError.value
        ?: if (requiresTranslation.value && !isTranslationReady) "该原文音频需要翻译后才可收听" else null

    Column(modifier = Modifier.fillMaxWidth()) {
        // The first lambda runs on every drag step: it marks the slider as seeking and moves the
        // thumb locally. The second lambda runs when the drag ends.
        ProgressSlider(
            sliderPosition.floatValue,
            { value ->
                isSeeking.value = true
                sliderPosition.floatValue = value
            },
            {
                // The seek is issued while isSeeking is still true. Only after that does the
                // position effect resume moving the thumb.
                playerService.seekTo(sliderPosition.floatValue.toDouble(), episodeKey)
                isSeeking.value = false
            },
            Modifier.fillMaxWidth(),
            0f..duration.value.toFloat().coerceAtLeast(1f),
        )
        Spacer(Modifier.height(8.dp))

        // While dragging, both labels follow the thumb rather than the player, so the user sees
        // the target time before releasing.
        val displayedPosition = if (isSeeking.value) sliderPosition.floatValue.toDouble() else position.value
        // Clamped so the label never goes negative. Example: duration 600s and displayed position
        // 615s give 0, not -15.
        val remaining = (duration.value - displayedPosition).coerceAtLeast(0.0)
        val secondaryTextColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = screenSpacing),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = formatPlaybackTime(displayedPosition),
                color = secondaryTextColor,
                style = MaterialTheme.typography.bodySmall,
            )
            if (playbackError.value != null) {
                Text(
                    text = "--:--",
                    color = secondaryTextColor,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else if (showLoadingIndicator.value) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(14.dp),
                        color = secondaryTextColor,
                        strokeWidth = 2.dp,
                        trackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f),
                    )
                    // Without a known duration the remaining time would just equal minus the
                    // position, so only the spinner is shown.
                    if (duration.value > 0.0) {
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = formatPlaybackTime(remaining),
                            color = secondaryTextColor,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            } else {
                Text(
                    text = formatPlaybackTime(remaining),
                    color = secondaryTextColor,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }

    Spacer(Modifier.height(24.dp))

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SpeedControlButton(speed.value, { playerService.setPlaybackSpeed(it) })
        // With subtitle segments available, the button steps to the previous segment relative to
        // the player's position. Otherwise it falls back to skipBackward.
        IconButton(
            onClick = {
                if (hasSubtitleNavigation && segments.isNotEmpty()) {
                    playerService.seekToPreviousSegment(position.value)
                } else {
                    playerService.skipBackward()
                }
            }
        ) {
            // "上一句" with subtitles to step through, else "后退15秒".
            ReplayIconContent(0, hasSubtitleNavigation && segments.isNotEmpty(), LocalContentColor.current.value.toLong())
                .invoke(currentComposer, 0)
        }
        IconButton(onClick = onPlayPause, modifier = Modifier.size(64.dp)) {
            // "暂停" while playing, "播放" otherwise.
            ContentRenderer(isPlaying, 0).invoke(currentComposer, 0)
        }
        // The mirror of the back button. It either steps to the next segment or calls skipForward,
        // which is given the current duration.
        IconButton(
            onClick = {
                if (hasSubtitleNavigation && segments.isNotEmpty()) {
                    playerService.seekToNextSegment(position.value)
                } else {
                    playerService.skipForward(duration.value)
                }
            }
        ) {
            ReplayIconContent(1, hasSubtitleNavigation && segments.isNotEmpty(), LocalContentColor.current.value.toLong())
                .invoke(currentComposer, 0)
        }
        SleepTimerButton(sleepTimerSeconds.value, { playerService.setSleepTimer(it) })
    }

    // The card is clickable only when it shows a player error. Tapping it calls onPlayPause again.
    // The translation notice is not clickable.
    if (noticeMessage != null) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = screenSpacing, vertical = 12.dp)
                .clip(RoundedCornerShape(16.dp))
                .clickable(enabled = playbackError.value != null) { onPlayPause() },
            shape = RoundedCornerShape(16.dp),
            color = Color(0xFFFFF5F5),
            border = BorderStroke(1.dp, Color(0xFFFFDADA)),
        ) {
            Text(
                text = noticeMessage,
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.error,
            )
        }
    } else {
        // Keeps the space below the controls close to the card's height when no notice is shown.
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Entry point of the player route. It reads the current request from NowPlayingStore and falls
 * back to PlaybackOrigin.UNKNOWN when the request has no source. The screen-on flag is held only
 * while the keep-awake setting is on and the player service has not hidden the bottom bar. Without
 * an episode it draws a plain black screen.
 */
@Composable
fun PlaybackScreen(
    navController: NavHostController,
    playerService: PlayerService,
) {
    val playbackRequest by NowPlayingStore.state.collectAsState()

    val currentEpisode = playbackRequest?.episode
    val playbackState = playbackRequest?.source ?: PlaybackOrigin.UNKNOWN
    // The keep-screen-awake setting, switched in settings or in the more menu.
    val isPlayerVisible by AppSettings.keepScreenAwakeFlow.collectAsState()
    // rememberSaveable keeps the last hidden value across configuration changes until the service
    // emits again.
    val isBottomBarHidden = rememberSaveable { mutableStateOf(false) }
    // Expanded means the setting is on and the service hasn't hidden the bottom bar.
    val isPlayerExpanded = isPlayerVisible && !isBottomBarHidden.value

    val activity = LocalContext.current as? Activity
    navController.currentBackStackEntryAsState().value?.destination?.route

    // Mirrors the service's bottomBarHidden flow into local state. Collection restarts only when a
    // different service instance is passed.
    LaunchedEffect(playerService) {
        playerService.bottomBarHidden.collect { hidden ->
            isBottomBarHidden.value = hidden
        }
    }

    // Keyed on isPlayerExpanded. When it turns false, the old effect's onDispose clears
    // FLAG_KEEP_SCREEN_ON, and the new effect adds nothing. The flag is also cleared when the
    // screen leaves composition.
    DisposableEffect(activity, isPlayerExpanded) {
        val window = activity?.window
        if (isPlayerExpanded) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        onDispose {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    if (currentEpisode != null) {
        PlaybackScreenBody(
            navController = navController,
            playerService = playerService,
            currentEpisode = currentEpisode,
            playbackState = playbackState,
            isPlayerExpanded = isPlayerExpanded,
            onDismiss = { hidden -> isBottomBarHidden.value = hidden },
        )
    } else {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        )
    }
}

/**
 * Builds the whole player body for one episode. It turns the player service, follow manager,
 * offline services, history and processing tracker into local values. It then draws the
 * background, the episode content, the top bar and overlays. Each callback only sets one of the
 * remembered MutableState flags, and the dialogs at the end of the theme block show or hide from
 * those flags. Effects keyed on the episode uuid load the playback source, the saved state and the
 * bilingual setup.
 */
@Composable
private fun PlaybackScreenBody(
    navController: NavHostController,
    playerService: PlayerService,
    currentEpisode: TopEpisode,
    playbackState: PlaybackOrigin,
    isPlayerExpanded: Boolean,
    onDismiss: (Boolean) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = currentBackStackEntry?.destination?.route

    // Remembered so recomposition reuses one combined flow instead of restarting collection with a
    // new one each time.
    val sessionFlow = remember {
        combine(AppStores.isLoggedIn, AppStores.userId) { loggedIn, token -> Pair(loggedIn, token) }
    }
    // Until the first emission the user counts as signed out with no token. Saving and following
    // open the login prompt during that short window.
    val callbackState = sessionFlow.collectAsState(initial = Pair<Boolean, String?>(false, null))
    val isLoggedIn = callbackState.value.first
    val userToken = callbackState.value.second
    val loadAttempt = remember { mutableStateOf(1) }
    val translationPaused = remember { mutableStateOf(false) }

    // A new tracker per episode uuid, so processing state, errors and quota events never carry
    // over to the next episode.
    val processingTracker = remember(currentEpisode.uuid) { AudioGenerationManager() }

    val savedEpisodeState by OfflineDownloadManager.downloadStates.collectAsState()
    val savedEpisode = savedEpisodeState[currentEpisode.uuid]

    val apiClient = remember { PodcastRepository3() }
    // Reset to null whenever the episode's podcast uuid changes. A podcast completed for an
    // earlier episode is never reused for another podcast.
    val resolvedPodcast = remember(currentEpisode.podcastUuid) { mutableStateOf<PlaybackHistoryPodcast?>(null) }

    // Any change of audio url or user token resets the attempt counter to 1.
    LaunchedEffect(currentEpisode.audioUrl, userToken) {
        loadAttempt.value = 1
    }

    val isBilingualModeState = playerService.isBilingualMode.collectAsState()
    val isAudioReadyState = playerService.isAudioReady.collectAsState()
    val subtitleSegments by playerService.subtitleSegments.collectAsState()
    val currentSegmentIndex by playerService.currentSegmentIndex.collectAsState()
    val loadedEpisodeIdState = playerService.loadedEpisodeId.collectAsState()
    val currentPlayerEpisodeState = playerService.currentEpisode.collectAsState()
    val currentPlayerEpisode by currentPlayerEpisodeState
    val currentAudioUrlState = playerService.currentAudioUrl.collectAsState()
    val currentLanguageState = playerService.currentLanguage.collectAsState()
    val currentPodcastState = playerService.currentPodcast.collectAsState()
    val currentPodcast by currentPodcastState
    val upNextQueueState = playerService.upNextQueue.collectAsState()
    val recentEpisodesState = playerService.recentEpisodes.collectAsState()

    val isTrackingActiveEpisode = remember(currentEpisode.uuid, currentPlayerEpisode?.uuid) {
        isSameEpisodeUuid(currentEpisode.uuid, currentPlayerEpisode?.uuid)
    }
    // True only when the player is in bilingual mode for this same episode. Segments, the current
    // segment and the article depend on it.
    val isHidden = isBilingualModeState.value && isTrackingActiveEpisode

    val preparingEpisodeState = playerService.preparingEpisode.collectAsState()
    // The episode counts as preparing when the player is tracking it and its preparing record has
    // this uuid. This holds only while bilingual mode has not started yet.
    val isPreparingCurrentEpisode = isTrackingActiveEpisode &&
        preparingEpisodeState.value?.episodeId == currentEpisode.uuid &&
        !isHidden

    val segments = if (isHidden) subtitleSegments else emptyList()
    val currentSegment = if (isHidden) currentSegmentIndex else null

    // The episode's own description wins. The player's copy is used only when it is playing this
    // episode, so a different episode's text never shows.
    val bio = if (!currentEpisode.description.isNullOrBlank()) {
        currentEpisode.description
    } else if (isTrackingActiveEpisode) {
        currentPlayerEpisode?.description
    } else {
        null
    }

    val context = LocalContext.current

    val subscriptionFlow = remember {
        combine(
            FollowManager.follows,
            FollowManager.loading,
            FollowManager.error,
        ) { subscriptions, loading, error -> Triple(subscriptions, loading, error) }
    }
    val subscriptionState = subscriptionFlow.collectAsState(
        initial = Triple<List<Any?>, Boolean, String?>(emptyList(), false, null)
    )
    val subscriptions = subscriptionState.value.first
    val isSubscriptionLoading = subscriptionState.value.second
    val subscriptionError = subscriptionState.value.third

    // Priority order: the podcast completed on this screen, then the player's current podcast,
    // then the episode's podcastUuid when it is not blank. The result is null when all three are
    // missing.
    val podcastId = resolvedPodcast.value?.uuid ?: run {
        val podcast = currentPodcast
        if (podcast != null) {
            podcast.uuid
        } else {
            currentEpisode.podcastUuid?.takeIf { !it.isBlank() }
        }
    }
    // Reads followedPodcastIds rather than the collected list. The list is a key only, so each
    // follows emission recomputes the answer.
    val isSubscribed = remember(podcastId, subscriptions) {
        if (podcastId.isNullOrBlank()) false else FollowManager.followedPodcastIds.contains(podcastId)
    }

    // Set when a follow (true) or unfollow (false) is sent from this screen, cleared once shown.
    val subscriptionNotice = remember { mutableStateOf<Boolean?>(null) }
    // Saved state is keyed to the episode, so switching episodes starts at "not saved" until
    // loadSavedEpisodeState answers.
    val isSaved = remember(currentEpisode.uuid) { mutableStateOf(false) }
    val savedListIds = remember(currentEpisode.uuid) { mutableStateOf<List<String>>(emptyList()) }
    val isCheckingSaved = remember(currentEpisode.uuid) { mutableStateOf(false) }
    val saveStatusMessage = remember { mutableStateOf<String?>(null) }

    // Prefers the history form of the screen's episode. It falls back to the player's episode only
    // when the conversion returns null.
    val historyEpisode = remember(currentEpisode.uuid, currentPlayerEpisode?.uuid) {
        currentEpisode.toPlaybackHistoryEpisode() ?: currentPlayerEpisode
    }
    // The player's podcast is used only when its uuid matches the episode's podcast. Otherwise a
    // record is built from the episode itself.
    val historyPodcast = remember(currentEpisode.podcastUuid, currentPodcast?.uuid, resolvedPodcast.value) {
        resolvedPodcast.value
            ?: currentPodcast?.takeIf { it.uuid == currentEpisode.podcastUuid }
            ?: currentEpisode.toPlaybackHistoryPodcast()
    }

    // Each offline lookup depends on historyEpisode. downloadPhase is null when there is no
    // history episode, no offline id, or no phase entry for that id.
    val downloadPhasesState = OfflineEpisodeService.phasesStateFlow.collectAsState()
    val downloadPhase = historyEpisode
        ?.let { OfflineEpisodeService.resolveOfflineId(it, historyPodcast) }
        ?.let { downloadPhasesState.value[it] }
    val isDownloaded = historyEpisode?.let { OfflineEpisodeService.isDownloaded(it, historyPodcast) } ?: false
    val offlineResources = historyEpisode?.let { OfflineEpisodeService.getPlaybackResources(it, historyPodcast) }
    val offlineMetadata = historyEpisode?.let { OfflineEpisodeService.findMetadata(it, historyPodcast) }
    val historyItem = historyEpisode?.uuid?.let { PlaybackHistoryService.findItem(it) }

    // Live article values are read only while the player is on this episode. The other sources are
    // used for any other episode.
    val liveArticleUrl = if (isTrackingActiveEpisode) playerService.currentArticleMarkdownUrl() else null
    val liveArticleTitle = if (isTrackingActiveEpisode) playerService.currentArticleTitle() else null

    // The first non-blank source wins: live player, offline files, offline metadata, history.
    val articleMarkdownUrl = listOf(
        liveArticleUrl,
        offlineResources?.articleMarkdownURL,
        offlineMetadata?.remoteArticleMarkdownUrl,
        historyItem?.articleMarkdownUrl,
    ).firstOrNull { !it.isNullOrBlank() }
    // Uses the same source order as the url. The title is trimmed, and the episode name is used
    // when every source is blank.
    val articleTitle = listOf(
        liveArticleTitle,
        offlineResources?.articleTitle,
        offlineMetadata?.articleTitle,
        historyItem?.articleTitle,
    ).firstOrNull { !it.isNullOrBlank() }?.trim() ?: currentEpisode.name

    // The article can open only in bilingual mode for this episode, with segments loaded and a
    // non-blank markdown url.
    val canOpenArticle = isHidden && segments.isNotEmpty() && !articleMarkdownUrl.isNullOrBlank()

    // Keyed to the tracker, so a new episode's tracker gets a freshly combined flow from its five
    // sources.
    val processingFlow = remember(processingTracker) {
        combine(
            processingTracker.taskStateFlow,
            processingTracker.generatingFlow,
            processingTracker.errorMessageFlow,
            processingTracker.retryModeFlow,
            processingTracker.failureFlow,
            ProcessingTaskLambda(),
        )
    }
    // Before the first emission: no task, not loading, no error, RETRY_AND_FEEDBACK as the action,
    // and no quota event.
    val processingState = processingFlow.collectAsState(
        initial = PlaybackProcessingSnapshot(null, false, null, ErrorAction.RETRY_AND_FEEDBACK, null)
    )
    val processingTask = processingState.value.currentTask
    val isProcessing = processingState.value.isLoading
    val processingError = processingState.value.errorMessage
    val errorAction = processingState.value.errorAction
    val processingNavigation = processingState.value.quotaEvent

    // The cover shown full screen, null while the preview is closed.
    val coverPreview = remember { mutableStateOf<PlaybackCoverPreviewState?>(null) }
    val showArticle = remember { mutableStateOf(false) }
    val showColdAlert = remember { mutableStateOf(false) }
    // Quota multiplier of the episode: cold episodes cost twice.
    val quotaMultiplier = remember(currentEpisode.uuid) { mutableStateOf(if (currentEpisode.isColdEpisode == true) 2 else 1) }
    val pendingRemoval = remember { mutableStateOf<OfflineEpisodeMetadata?>(null) }
    val isCoolingDown = remember { mutableStateOf(false) }
    val isArticleHintVisible = remember { mutableStateOf(false) }
    val selectedTab = remember { mutableIntStateOf(0) }
    val showSaveSheet = remember { mutableStateOf(false) }
    val showLoginPrompt = remember { mutableStateOf(false) }
    val exportPayload = remember { mutableStateOf<String?>(null) }
    val showFullScreenSubtitles = remember { mutableStateOf(false) }
    val showExportSheet = remember { mutableStateOf(false) }
    val showExportMenu = remember { mutableStateOf(false) }
    val showShareSheet = remember { mutableStateOf(false) }
    val showFeedbackDialog = remember { mutableStateOf(false) }
    var isTitleTranslated by remember { mutableStateOf(false) }
    var translatedTitleKey by remember { mutableStateOf<String?>(null) }
    var translatedTitleText by remember { mutableStateOf<String?>(null) }
    var translatedTitleSource by remember { mutableStateOf<String?>(null) }

    // Identifies the title being shown. Example: uuid "e1" and name "Hello" give "e1|Hello". A
    // change to either value invalidates any earlier translation.
    val titleKey = remember(currentEpisode.uuid, currentEpisode.name) {
        "${currentEpisode.uuid}|${currentEpisode.name}"
    }
    // The translated flag and the translated text each count only when tagged with the current
    // key. A result for an earlier title is ignored.
    val isShowingTranslatedTitle = isTitleTranslated && translatedTitleKey == titleKey
    val translatedTitle = if (translatedTitleSource == titleKey) translatedTitleText else null
    // A blank translation falls back to the original name, even when translation is switched on.
    val displayTitle = if (isShowingTranslatedTitle && !translatedTitle.isNullOrBlank()) {
        translatedTitle.trim()
    } else {
        currentEpisode.name
    }

    // Hides the article hint whenever the history episode changes. The canOpenArticle effect below
    // shows it again once an article becomes available.
    LaunchedEffect(historyEpisode?.uuid) {
        isArticleHintVisible.value = false
    }

    // When the title changes, the translation toggle is turned off and re-tagged. Stored text from
    // the old title is dropped, so the new title starts untranslated.
    LaunchedEffect(titleKey) {
        if (translatedTitleKey != titleKey) {
            isTitleTranslated = false
            translatedTitleKey = titleKey
        }
        if (translatedTitleSource != titleKey) {
            translatedTitleSource = null
            translatedTitleText = null
        }
    }

    LaunchedEffect(canOpenArticle) {
        if (canOpenArticle) {
            isArticleHintVisible.value = true
        }
    }

    // The same load as the effect below, but launched on demand. It runs after the save sheet
    // closes, so the heart icon reflects any change made there.
    val refreshSavedState: () -> Unit = remember(
        coroutineScope, currentEpisode, userToken, currentPodcastState, isSaved, savedListIds, isCheckingSaved
    ) {
        {
            coroutineScope.launch {
                loadSavedEpisodeState(
                    currentEpisode, userToken, currentPodcastState,
                    isSaved, savedListIds, isCheckingSaved, saveStatusMessage,
                )
            }
        }
    }

    // Reloads saved state on episode or token changes. It also reloads when the podcast name
    // arrives, because the check needs a non-blank podcast name.
    LaunchedEffect(currentEpisode.uuid, userToken, currentEpisode.podcastName, currentPodcast?.name) {
        loadSavedEpisodeState(
            currentEpisode, userToken, currentPodcastState,
            isSaved, savedListIds, isCheckingSaved, saveStatusMessage,
        )
    }

    // The save sheet closes first and triggers a refresh. Only when it is already closed does back
    // clear the cover preview.
    BackHandler(enabled = coverPreview.value != null || showSaveSheet.value) {
        if (showSaveSheet.value) {
            showSaveSheet.value = false
            refreshSavedState()
        } else {
            coverPreview.value = null
        }
    }

    BackHandler(enabled = showFullScreenSubtitles.value) { showFullScreenSubtitles.value = false }

    // Saving requires both the logged-in flag and a non-blank token. Either one missing shows the
    // login prompt instead of the sheet.
    val onSaveClick: () -> Unit = remember(isLoggedIn, userToken) {
        {
            if (!isLoggedIn || userToken.isNullOrBlank()) {
                showLoginPrompt.value = true
            } else {
                showSaveSheet.value = true
            }
        }
    }

    // The key list includes isSubscribed and isSubscriptionLoading. A new action is built whenever
    // follow state changes, so the click never uses stale values.
    val onToggleSubscription: () -> Unit = remember(
        isLoggedIn, userToken, currentEpisode, resolvedPodcast, currentPodcastState, podcastId,
        context, isSubscriptionLoading, coroutineScope, apiClient, isSubscribed,
    ) {
        // Not signed in: the login prompt. Otherwise the podcast is completed first, so the
        // follow change gets the rss url and language when they can be fetched.
        FollowEpisodeAction(
            isLoggedIn && !userToken.isNullOrBlank(), podcastId, currentEpisode, currentEpisode.uuid,
            context, isSubscriptionLoading, coroutineScope, showLoginPrompt, resolvedPodcast,
            currentPodcastState, apiClient, isSubscribed, subscriptionNotice,
        ) as () -> Unit
    }

    // The toast waits until loading ends and shows the manager's error, if any. Only a change
    // sent from this screen triggers it, and clearing the notice shows it once.
    LaunchedEffect(isSubscriptionLoading, subscriptionError) {
        val notice = subscriptionNotice.value
        if (!isSubscriptionLoading && notice != null) {
            subscriptionError?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
            subscriptionNotice.value = null
        }
    }

    // Opens the podcast's page; without an id it says so in a toast.
    @Suppress("UNCHECKED_CAST")
    val onOpenPodcast: () -> Unit = remember(podcastId, context, navController) {
        androidx.compose.foundation.lazy.LazyActions(podcastId, context, navController, 14) as () -> Unit
    }

    val onNavigateBack: () -> Unit = remember(navController) {
        { navController.popBackStack() }
    }

    // Clearing the message after the toast lets the same text trigger the effect again the next
    // time it is set.
    LaunchedEffect(saveStatusMessage.value) {
        val message = saveStatusMessage.value
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            saveStatusMessage.value = null
        }
    }

    // On an episode change, the source is set up only if the player has not already loaded this
    // episode or its audio is not ready. Returning to the screen for the playing episode does not
    // reload it.
    LaunchedEffect(currentEpisode.uuid) {
        if (loadedEpisodeIdState.value != currentEpisode.uuid || !isAudioReadyState.value) {
            PlaybackSourceEffect(
                currentEpisode, playbackState, playerService, historyEpisode, historyPodcast,
                offlineResources, downloadPhase, isDownloaded,
                currentAudioUrlState, currentPlayerEpisodeState, isBilingualModeState, currentLanguageState,
            )
        }
    }

    // Runs when the task or download phase changes. It is skipped while no podcast record exists,
    // because setup needs one.
    LaunchedEffect(processingTask, savedEpisode?.phase) {
        historyPodcast?.let { podcast ->
            PlaybackDualLanguageLambda(
                processingTask, playerService, currentEpisode, savedEpisode, podcast, playbackState,
                currentPlayerEpisodeState, currentPodcastState,
            ).setUpDualLanguage()
        }
    }

    // When audio is ready or bilingual mode is on, the tap toggles play and pause. Otherwise it
    // starts the episode from playbackState.
    val onPlayPause: () -> Unit = remember(playerService, isBilingualModeState, isAudioReadyState, currentEpisode, playbackState) {
        {
            if (isBilingualModeState.value || isAudioReadyState.value) {
                playerService.togglePlayPause()
            } else {
                playerService.play(currentEpisode, playbackState)
            }
        }
    }

    // A quota event from the tracker starts the navigation effect. A null event does nothing.
    LaunchedEffect(processingNavigation) {
        if (processingNavigation != null) {
            SubscriptionNavigationEffect(processingNavigation, navController, processingTracker).run()
        }
    }

    LocalView.current

    // Cover palette colors are cached per episode.
    val episodeUuid = currentEpisode.uuid
    // Each color comes from the episode's EpisodeRegistry entry and is null when uuid or entry is
    // missing. The values are held in MutableState and passed to the content below.
    val dominantColor = remember(episodeUuid) {
        mutableStateOf(episodeUuid?.let { EpisodeRegistry.getEpisode(it) }?.let { Color(it.backgroundArgb) })
    }
    val vibrantColor = remember(episodeUuid) {
        mutableStateOf(episodeUuid?.let { EpisodeRegistry.getEpisode(it) }?.let { Color(it.buttonStartArgb) })
    }
    val mutedColor = remember(episodeUuid) {
        mutableStateOf(episodeUuid?.let { EpisodeRegistry.getEpisode(it) }?.let { Color(it.buttonEndArgb) })
    }

    // A fixed dark scheme, so the player looks the same whatever the app theme is.
    val colorScheme = darkColorScheme(
        primary = Color.White,
        onPrimary = Color.Black,
        background = Color.Black,
        onBackground = Color.White,
        surface = Color.Black,
        onSurface = Color.White,
        surfaceVariant = Color(0xFF1C1C1E),
        onSurfaceVariant = Color.White.copy(alpha = 0.7f),
    )

    // Example: a dominant color gives a gradient from that color at 35% alpha down to black.
    // Without one, the background is solid black.
    val backgroundColors = remember(dominantColor.value) {
        val baseColor = dominantColor.value
        if (baseColor != null) {
            listOf(baseColor.copy(alpha = 0.35f), Color.Black)
        } else {
            listOf(Color.Black, Color.Black)
        }
    }

    val scrollState = rememberScrollState()
    val pendingShareUri = remember { mutableStateOf<String?>(null) }

    MaterialTheme(colorScheme = colorScheme) {
        Surface(modifier = Modifier.fillMaxSize(), color = Color.Black) {
            Box(modifier = Modifier.fillMaxSize()) {
                // The gradient sits behind the episode content, which scrolls under the top bar.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Brush.verticalGradient(backgroundColors))
                )
                // The two trailing callbacks tag each translation change and each translated text
                // with the current titleKey. The checks above then accept only results for the
                // title on screen.
                PlaybackEpisodeContent(
                    scrollState, currentEpisode, displayTitle.orEmpty(), dominantColor, vibrantColor, mutedColor,
                    savedEpisode, downloadPhase, isDownloaded, playerService, isHidden, isPreparingCurrentEpisode,
                    onPlayPause, historyEpisode, processingTask, isProcessing, processingError, errorAction,
                    navController, processingTracker, isLoggedIn && !userToken.isNullOrBlank(), userToken.orEmpty(),
                    coroutineScope, resolvedPodcast, currentPodcastState, apiClient, playbackState,
                    canOpenArticle, bio.orEmpty(), isShowingTranslatedTitle, translatedTitle.orEmpty(), podcastId.orEmpty(),
                    coverPreview, historyPodcast, offlineMetadata, context, quotaMultiplier, onOpenPodcast,
                    showColdAlert, pendingRemoval, showLoginPrompt, isCoolingDown, preparingEpisodeState,
                    selectedTab, showFullScreenSubtitles, showArticle, currentPlayerEpisodeState,
                    { translated ->
                        isTitleTranslated = translated
                        translatedTitleKey = titleKey
                    },
                    { text ->
                        translatedTitleText = text
                        translatedTitleSource = titleKey
                    },
                )()
                // scrollOffset is a lambda, so the scroll value is read inside the top bar instead
                // of recomposing this body on every scroll. Gray is used until a dominant color
                // exists.
                PlaybackTopBar(
                    scrollOffset = { scrollState.value.toFloat() },
                    color = dominantColor.value ?: Color(0xFF52525B),
                    isMoreEnabled = true,
                    isFavorite = isSaved.value,
                    isShareEnabled = true,
                    onBack = onNavigateBack,
                    onFavorite = onSaveClick,
                    onShare = { showShareSheet.value = true },
                    modifier = Modifier.align(Alignment.TopCenter),
                    backdrop = null,
                    moreMenu = {
                        PlaybackBodyContent(
                            segments.isNotEmpty(), AppSettings.keepScreenAwakeFlow.collectAsState().value, downloadPhase,
                            savedEpisode, isDownloaded, currentEpisode, onSaveClick, isSubscribed, podcastId,
                            isSubscriptionLoading, onToggleSubscription, onOpenPodcast, { showFeedbackDialog.value = true },
                            playerService, { enabled: Boolean -> AppSettings.setKeepScreenAwake(enabled) },
                            { message: String -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show() },
                            historyPodcast, playbackState, processingTracker, historyEpisode, offlineMetadata, context,
                            isPreparingCurrentEpisode, segments, playerService.alternatingModeState.collectAsState(),
                            isSaved, pendingRemoval, showExportMenu, showExportSheet, dominantColor,
                        ).invoke(currentComposer, 0)
                    },
                )
                // Full-screen subtitles and the playlist selector ("收藏到...") cover the screen while open.
                AnimatedVisibility(showFullScreenSubtitles.value, enter = fadeIn(), exit = fadeOut()) {
                    with(
                        PlaybackBodyVisibility(
                            segments, currentSegment, playerService, currentEpisode, { playerService.togglePlayPause() }, navController,
                            currentLanguageState, playerService.showTranslationState.collectAsState(),
                            playerService.isPlayingState.collectAsState(), showFullScreenSubtitles,
                        )
                    ) { invoke() }
                }
                // Closing the playlist selector refreshes the saved state, just as back does.
                if (showSaveSheet.value) {
                    playlistSelectorScreen({ showSaveSheet.value = false; refreshSavedState() }, navController)
                }
            }
        }
        if (showColdAlert.value) {
            AlertDialog(
                onDismissRequest = { showColdAlert.value = false },
                confirmButton = { TextButton(onClick = { showColdAlert.value = false }) { Text("知道了") } },
                title = { Text("冷门节目") },
                text = { Text("该节目最近30天收听人数较少，在播放页中会显示“冷门”标识，生成中文音频和字幕将扣除2倍额度。") },
            )
        }
        // Top-bar share: the share card ("share-image-preview") or the subtitle export sheet.
        if (showShareSheet.value) {
            ShareSelectionDialog(
                { showShareSheet.value = false },
                {
                    // What NavigationAction id 28 does: the subject is the episode now playing.
                    showShareSheet.value = false
                    SharedStateHolder.emptyState.value = AnalyticsEvents.event
                    navController.navigate("share-image-preview")
                },
                {
                    showShareSheet.value = false
                    // Export goes through shouldShowTutorial's checks. It opens the export sheet
                    // only when bilingual resources are ready and subtitles exist.
                    shouldShowTutorial(isPreparingCurrentEpisode, context, segments.isNotEmpty(), segments, showExportMenu, showExportSheet)
                },
            )
        }
        if (showExportSheet.value) {
            // Remembered only while the sheet is composed, so each time the sheet opens it starts
            // with speakers excluded.
            val includeSpeaker = remember { mutableStateOf(false) }
            SubtitleExportShareDialog(
                includeSpeaker.value, { includeSpeaker.value = it },
                SubtitleExportAction(
                    isPreparingCurrentEpisode, context, segments.isNotEmpty(), segments, playerService, historyPodcast, currentEpisode,
                    showExportSheet, remember { mutableStateOf(false) }, currentLanguageState,
                    playerService.showTranslationState.collectAsState(), includeSpeaker, currentPlayerEpisodeState,
                ),
                { showExportSheet.value = false },
            )
        }
        // Always composed and given the pending record. Dismissing clears it to null, and the
        // removal action receives the record to delete.
        OfflineRemovalDialog(
            pendingRemoval.value,
            { pendingRemoval.value = null },
            androidx.compose.animation.core.DispatchLambda(21, coroutineScope, pendingRemoval) as (OfflineEpisodeMetadata) -> Unit,
        )
        // articleMarkdownUrl is checked again, so a url that turned null while the dialog was open
        // does not reach the reader.
        if (showArticle.value && canOpenArticle && articleMarkdownUrl != null) {
            ArticleMarkdownReaderDialog(articleMarkdownUrl, articleTitle.orEmpty()) { showArticle.value = false }
        }
        // The preview state supplies both the url and the title. Dismissing it sets the state back
        // to null, which removes the dialog.
        coverPreview.value?.let { preview ->
            PlaybackCoverPreviewDialog(preview.imageUrl, preview.title) {
                coverPreview.value = null
            }
        }
        // Confirming closes the prompt before navigating to "login". Cancel only closes it.
        if (showLoginPrompt.value) {
            AlertDialog(
                onDismissRequest = { showLoginPrompt.value = false },
                confirmButton = {
                    TextButton(onClick = {
                        showLoginPrompt.value = false
                        navController.navigate("login")
                    }) { Text("去登录") }
                },
                dismissButton = { TextButton(onClick = { showLoginPrompt.value = false }) { Text("取消") } },
                title = { Text("需要登录") },
            )
        }
        // The more menu's 问题反馈: PodcastTaskLambda case 9 sends the chosen option for this episode.
        if (showFeedbackDialog.value) {
            PlaybackFeedbackDialog({ showFeedbackDialog.value = false }) { option ->
                coroutineScope.launch {
                    // The call runs in the screen's scope and suspends until it returns a Result.
                    val submit = PodcastTaskLambda(FeedbackApi(), currentEpisode.uuid, option, null, 9) as suspend CoroutineScope.() -> Result<Unit>
                    val result = submit(this)
                    // The dialog closes after the call returns, whether it succeeded or failed.
                    showFeedbackDialog.value = false
                    // Shown as a toast on the main thread by saveStatusMessage's effect.
                    saveStatusMessage.value = if (result.isSuccess) "反馈已提交，感谢！" else "反馈提交失败：" + (result.exceptionOrNull()?.message ?: "请稍后再试")
                }
            }
        }
    }
}

/** Offers the feedback options; 提交 hands the chosen one to [onSubmit] and stays disabled while it is sent. */
@Composable
private fun PlaybackFeedbackDialog(onDismiss: () -> Unit, onSubmit: (FeedbackOption) -> Unit) {
    var selected by remember { mutableStateOf<FeedbackOption?>(null) }
    var sending by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(enabled = selected != null && !sending, onClick = { sending = true; onSubmit(selected!!) }) { Text("提交") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("问题反馈") },
        text = {
            Column {
                // One row per FeedbackOption entry. The whole row is selectable, and the
                // RadioButton's onClick is null, so taps go to the row.
                FeedbackOption.entries.forEach { option ->
                    Row(
                        Modifier.fillMaxWidth().selectable(option == selected) { selected = option }.padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = option == selected, onClick = null)
                        Text(option.label, Modifier.padding(start = 8.dp))
                    }
                }
            }
        },
    )
}

/**
 * Checks export preconditions in order, and the first one that fails shows its toast and returns.
 * Only when all pass does it close the export menu and open the export sheet. Example: resources
 * are restored and subtitles exist, but the list is empty, so the third toast shows and the sheet
 * stays closed.
 */
internal fun shouldShowTutorial(
    isRestoringDualResources: Boolean,
    context: Context,
    hasSubtitles: Boolean,
    subtitles: List<*>,
    showExportMenu: MutableState<Boolean>,
    showExportSheet: MutableState<Boolean>,
) {
    if (isRestoringDualResources) {
        Toast.makeText(context, "双语资源正在恢复，请稍后再试", Toast.LENGTH_SHORT).show()
        return
    }
    if (!hasSubtitles) {
        Toast.makeText(context, "请先生成中文音频和字幕，生成字幕后才可以导出", Toast.LENGTH_SHORT).show()
        return
    }
    if (subtitles.isEmpty()) {
        Toast.makeText(context, "当前没有可导出的字幕内容。", Toast.LENGTH_SHORT).show()
        return
    }
    showExportMenu.value = false
    showExportSheet.value = true
}

/**
 * Shows the language switch, the current subtitle card and the chapters list for one episode.
 * Subtitles need bilingual mode and this episode being the active one. Chapters need only the
 * latter. forceLanguageSwitch shows the switch even outside bilingual mode, using overrideLanguage
 * when given, but the switch stays disabled.
 */
@Composable
internal fun PlaybackScreenSubtitleLanguageAndChaptersColumn(
    episode: TopEpisode,
    playerService: PlayerService,
    accentColor: Color?,
    forceLanguageSwitch: Boolean,
    overrideLanguage: AudioLanguage?,
    subtitleKey: Int,
    onFullScreenClick: () -> Unit,
) {
    val isBilingualMode = playerService.isBilingualMode.collectAsState()
    val currentPlayerEpisode = playerService.currentEpisode.collectAsState()
    val isActiveEpisode = remember(episode.uuid, currentPlayerEpisode.value?.uuid) {
        isSameEpisodeUuid(episode.uuid, currentPlayerEpisode.value?.uuid)
    }
    val showBilingual = isBilingualMode.value && isActiveEpisode

    val currentLanguage = playerService.currentLanguage.collectAsState()
    val showTranslation = playerService.showTranslation.collectAsState()
    // The override applies only when forced. A null override falls back to the player's language.
    val displayedLanguage = if (forceLanguageSwitch) {
        overrideLanguage ?: currentLanguage.value
    } else {
        currentLanguage.value
    }

    val subtitlePairState = playerService.currentSubtitles.collectAsState()
    // Outside bilingual mode both texts are empty, so the card below is skipped.
    val subtitles = if (showBilingual) subtitlePairState.value else Pair("", "")

    val chaptersState = playerService.chapters.collectAsState()
    val chapters = if (isActiveEpisode) chaptersState.value else emptyList()
    val chapterAutoScroll = playerService.chapterAutoScroll.collectAsState()

    // Chapters stay hidden until the first composition has settled.
    val isChapterListHidden = remember { mutableStateOf(true) }
    LaunchedEffect(Unit) {
        isChapterListHidden.value = false
    }
    // Logs the chapter count each time the chapter list changes.
    LaunchedEffect(chaptersState.value) {
        Log.d("PlaybackScreen", "chapters: ${chaptersState.value.size}")
    }

    if (showBilingual || forceLanguageSwitch) {
        Spacer(Modifier.height(20.dp))
        // Enabled only in bilingual mode for this episode. A forced switch outside that mode is
        // shown but cannot be tapped.
        LanguageSwitchButtons(displayedLanguage, { playerService.switchLanguage(it) }, showBilingual)
        Spacer(Modifier.height(24.dp))
    }

    if (showBilingual && (subtitles.first.isNotEmpty() || subtitles.second.isNotEmpty())) {
        // A new subtitleKey throws away SubtitleView's remembered state and builds it again.
        key(subtitleKey) {
            SubtitleView(
                subtitles.first,
                subtitles.second,
                currentLanguage.value,
                showTranslation.value,
                onFullScreenClick,
                Modifier.padding(top = 32.dp),
                accentColor,
            )
        }
    }

    if (!isChapterListHidden.value && chapters.isNotEmpty()) {
        // Receives the position flow itself rather than a collected value, so playback time is
        // read inside the chapters section.
        ChaptersSectionWithLivePlaybackTime(
            chapters,
            playerService.position,
            currentLanguage.value,
            chapterAutoScroll.value,
            { playerService.seekToChapter(it) },
            Modifier.padding(top = 32.dp),
            accentColor,
        )
    }
}

/**
 * A card with a spinner and the task's currentStep text, which is empty when null. The spinner
 * uses the given color or falls back to the theme's primary.
 */
@Composable
@JvmName("ProcessingStatusView") // reached from Java (ComponentContentWrapper); Color? would mangle the name
fun ProcessingStatusView(
    task: ProcessingTask,
    showDetails: Boolean,
    color: Color?,
    modifier: Modifier,
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f)
        ),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = color ?: MaterialTheme.colorScheme.primary,
                strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(12.dp))
            Text(
                text = task.currentStep.orEmpty(),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * A timer icon that opens a menu of durations in seconds. 0 is the "关闭" entry. The icon is tinted
 * with the theme's primary while remainingSeconds is above 0; otherwise it uses tint or the
 * current content color.
 */
@Composable
fun SleepTimerButton(
    remainingSeconds: Long,
    onSelect: (Long) -> Unit,
    tint: Color? = null,
) {
    val options = listOf(
        3600L to "1小时",
        2400L to "40分钟",
        1800L to "30分钟",
        900L to "15分钟",
        600L to "10分钟",
        300L to "5分钟",
        0L to "关闭",
    )
    val expanded = remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { expanded.value = true }) {
            Icon(
                Icons.Filled.Timer,
                contentDescription = "睡眠定时",
                tint = if (remainingSeconds > 0L) MaterialTheme.colorScheme.primary else tint ?: LocalContentColor.current,
            )
        }
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
        ) {
            // The menu content gets expanded, so picking an entry can close the menu.
            with(SleepTimerMenuContent(options, onSelect, remainingSeconds, expanded)) { invoke() }
        }
    }
}

/**
 * Shows the current speed as text and opens a menu of twelve fixed speeds from 0.6x to 3.0x. The
 * label comes from Float's string form: 1.25f gives "1.25x", and 1f gives "1.0x".
 */
@Composable
@JvmName("SpeedControlButton") // ComposableWrapper (Java) calls it by this name
fun SpeedControlButton(
    speed: Float,
    onSpeedChange: (Float) -> Unit,
    tint: Color? = null,
) {
    val expanded = remember { mutableStateOf(false) }
    val speeds = listOf(0.6f, 0.75f, 0.9f, 1.0f, 1.1f, 1.2f, 1.25f, 1.5f, 1.7f, 2.0f, 2.5f, 3.0f)
    val formatSpeed: (Float) -> String = remember { { value -> "${value}x" } }
    Box {
        IconButton(
            onClick = { expanded.value = true },
            modifier = Modifier
                .height(48.dp)
                .defaultMinSize(minWidth = 48.dp)
                .padding(horizontal = 6.dp),
        ) {
            Text(
                text = formatSpeed(speed),
                color = tint ?: LocalContentColor.current,
            )
        }
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
        ) {
            SpeedMenuContent(speeds, onSpeedChange, formatSpeed, speed, expanded)
        }
    }
}

/**
 * Wraps the text in subtitle selection colors built from the given color and the near-opaque
 * surface, then draws it with the given style.
 */
@Composable
@JvmName("SubtitleText") // StyledTextContent (Java) calls it by this name
fun SubtitleText(
    text: String,
    style: TextStyle,
    color: Color,
) {
    ProvideSubtitleTextSelectionColors(
        color,
        MaterialTheme.colorScheme.surface.copy(alpha = 0.95f),
    ) {
        SubtitleTextLambda(text, style)()
    }
}

/**
 * A card with a full-screen button and the current subtitle pair. The English line is drawn in the
 * highlight color from readableColorOn, with purple passed as the fallback. The Chinese line shows
 * only when showTranslation is on. With both texts empty, only the button row appears.
 */
@Composable
@JvmName("SubtitleView") // SharedRecomposeAction (Java) calls it by this name
fun SubtitleView(
    englishText: String,
    chineseText: String,
    currentLanguage: AudioLanguage,
    showTranslation: Boolean,
    onFullScreenClick: () -> Unit,
    modifier: Modifier,
    color: Color?,
) {
    val hasText = englishText.isNotEmpty() || chineseText.isNotEmpty()
    val onSurface = MaterialTheme.colorScheme.onSurface
    val highlightColor = remember(color, onSurface) {
        readableColorOn(color, onSurface, Color(0xFF7C3AED))
    }
    val titleStyle = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
    val bodyStyle = MaterialTheme.typography.bodyLarge.copy(lineHeight = 24.sp)

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f)
        ),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
            ) {
                IconButton(onClick = onFullScreenClick) {
                    FullscreenIconContent(true, 24.dp)!!()
                }
            }
            if (hasText) {
                if (englishText.isNotEmpty()) {
                    Text(text = englishText, style = titleStyle, color = highlightColor)
                }
                // Spacing is added only with the Chinese line, so an English-only card has no
                // trailing gap.
                if (showTranslation && chineseText.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(text = chineseText, style = bodyStyle)
                }
            }
        }
    }
}

/**
 * Loads the saved status for an episode into the given states. The podcast name comes from the
 * episode or else the player's podcast. Without a token, episode name or podcast name, it resets
 * to "not saved" without any call. On failure it writes errorMessage, which the screen shows as a
 * toast, and resets the saved state. isLoading is true only during the call.
 */
private suspend fun loadSavedEpisodeState(
    episode: TopEpisode?,
    userToken: String?,
    podcastState: State<PlaybackHistoryPodcast?>,
    isSaved: MutableState<Boolean>,
    savedListIds: MutableState<List<String>>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
) {
    val podcastName = episode?.podcastName ?: podcastState.value?.name
    val episodeName = episode?.name
    if (userToken.isNullOrBlank() || episodeName.isNullOrBlank() || podcastName.isNullOrBlank()) {
        isSaved.value = false
        savedListIds.value = emptyList()
        isLoading.value = false
        return
    }
    // Set before the suspend call and cleared after the fold, so isLoading covers the whole lookup
    // on both success and failure.
    isLoading.value = true
    SavedStateCheckLambda(userToken, episodeName, podcastName).invoke().fold(
        onSuccess = { savedState ->
            savedListIds.value = savedState.listIds
            isSaved.value = savedState.saved
        },
        onFailure = { error ->
            errorMessage.value = error.message ?: "查询收藏状态失败"
            savedListIds.value = emptyList()
            isSaved.value = false
        }
    )
    isLoading.value = false
}
