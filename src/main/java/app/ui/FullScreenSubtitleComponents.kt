/*
 * Compose UI for a full-screen subtitle view: a themed entry screen, a scrolling list of subtitle
 * segments that follows playback, the rows of that list, and a seek bar with transport controls.
 * FullScreenSubtitleScreen picks a light or dark scheme from AppSettings.colorModeFlow and the
 * system setting, then passes its data and callbacks to FullScreenSubtitleContent.
 * SubtitleListSection keeps local follow-playback state, centers the current segment through
 * centerItemInView, and renders rows with SubtitleSegmentItem, whose taps seek to that segment's
 * start. SubtitlePlaybackControls reads position, duration, speed and sleep timer from
 * AudioPlayerService state flows and sends seeks and setting changes out only through its
 * callbacks.
 */
@file:JvmMultifileClass
@file:JvmName("FullScreenSubtitleComponents")

package app.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.FileProvider
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.FullMappingSegment
import java.io.File
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import app.playback2.AudioPlayerService
import app.settings.ThemeMode
import app.settings.AppSettings
import app.ui.layout.LayoutSpacers.VerticalSpace as PlaybackSpacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberUpdatedState
import app.util.formatPlaybackTime as formatTime
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.TopEpisode

@Composable
fun FullScreenSubtitleScreen(
    subtitleSegments: List<FullMappingSegment>,
    currentIndex: Int?,
    currentLanguage: AudioLanguage,
    isEnabled: Boolean,
    playerService: AudioPlayerService,
    isVisible: Boolean,
    title: String?,
    author: String?,
    onDismiss: () -> Unit,
    onSeek: (Double) -> Unit,
    onSeekToPreviousSentence: (Double) -> Double?,
    onSeekToNextSentence: (Double) -> Double?,
    showTranslation: Boolean,
    onPlayPauseToggle: () -> Unit,
    onLanguageChange: (AudioLanguage) -> Unit,
    onShowTranslationChange: (Boolean) -> Unit,
    onSpeedChange: (Float) -> Unit,
    onSleepTimerChange: (Long) -> Unit,
    onShareImage: () -> Unit
) {
    // Collected as state so the screen recomposes when the colour mode setting changes; DARK and
    // LIGHT force the scheme, and any other mode follows isSystemInDarkTheme.
    val userSettings by AppSettings.colorModeFlow.collectAsState()
    val systemDarkTheme = isSystemInDarkTheme()
    val isDarkTheme = when (userSettings) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        else -> systemDarkTheme
    }

    // Passed down wrapped by rememberUpdatedState, so the child reads the latest play state
    // through a State object.
    val isPlaying by playerService.isPlayingState.collectAsState()

    val colorScheme = if (isDarkTheme) {
        darkColorScheme()
    } else {
        lightColorScheme()
    }
    // The content surface uses pure black or white rather than a colour taken from the scheme.
    val containerColor = if (isDarkTheme) Color.Black else Color.White

    MaterialTheme(colorScheme = colorScheme) {
            // FullScreenSubtitleContent is called to produce a composable function, which the
            // trailing () invokes at once inside the chosen theme.
            FullScreenSubtitleContent(
                isVisible = isVisible,
                language = currentLanguage,
                enabled = showTranslation,
                containerColor = containerColor,
                showOriginal = false,
                onDismiss = onShareImage,
                subtitles = subtitleSegments,
                playingState = rememberUpdatedState(isPlaying),
                title = title,
                author = author,
                onToggleOriginal = onShowTranslationChange,
                onSelectLanguage = onLanguageChange,
                onClose = onDismiss,
                selectedIndex = currentIndex,
                onSeek = onSeek,
                playerService = playerService,
                onSeekToPreviousSentence = onSeekToPreviousSentence,
                onSeekToNextSentence = onSeekToNextSentence,
                isDownloaded = showTranslation,
                onRetry = onPlayPauseToggle,
                onSeekChange = onSpeedChange,
                onSleepTimerChange = onSleepTimerChange
             )()
    }
}

@Composable
@JvmName("SubtitleListSection")
fun SubtitleListSection(
    modifier: Modifier,
    subtitleSegments: List<FullMappingSegment>,
    currentIndex: Int?,
    language: AudioLanguage,
    isVisible: Boolean,
    isEnabled: Boolean,
    showTranslation: Boolean,
    backgroundColor: Color,
    onSeek: (Double) -> Unit
) {
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // autoScrollEnabled decides whether the list follows playback; isUserScrolling is set when any
    // scroll starts and cleared after it settles; isScrolling mirrors
    // listState.isScrollInProgress; isInitialScroll makes only the first centering jump instant.
    var autoScrollEnabled by remember { mutableStateOf(true) }
    var isUserScrolling by remember { mutableStateOf(false) }
    var isScrolling by remember { mutableStateOf(false) }
    var isInitialScroll by remember { mutableStateOf(true) }
    // True only while the current segment is among the laid-out visible items; rebuilt when
    // currentIndex changes and re-evaluated as layoutInfo changes during scrolling.
    val isCurrentVisible = remember(currentIndex) {
        derivedStateOf {
            currentIndex != null && listState.layoutInfo.visibleItemsInfo.any { it.index == currentIndex }
        }
    }

    // Follow the playing segment while auto-scroll is on; the first jump is not animated.
    LaunchedEffect(currentIndex, autoScrollEnabled, subtitleSegments.size) {
        // The effect also reruns when the segment count changes, so a list that loads after
        // currentIndex is known still gets centered; indices outside the list are ignored.
        if (autoScrollEnabled && !isUserScrolling && currentIndex != null && currentIndex in subtitleSegments.indices) {
            centerItemInView(listState, currentIndex, animate = !isInitialScroll)
            // Cleared only after a centering attempt, so every later move is animated.
            isInitialScroll = false
        }
    }

    // isScrollInProgress is also true during this composable's own centering scrolls, so those set
    // isUserScrolling too and pass through the settle check below; after centering the current
    // item is usually visible, which leaves following on.
    LaunchedEffect(listState) {
        snapshotFlow { listState.isScrollInProgress }
            .collect { scrolling ->
                isScrolling = scrolling
                if (scrolling) {
                    isUserScrolling = true
                }
            }
    }

    // Once scrolling stops, keep following only if the current segment is still on screen.
    LaunchedEffect(isScrolling, isCurrentVisible.value) {
        // Example: the user flings and stops with the playing line off screen, so
        // autoScrollEnabled becomes false and the jump button appears; if the line is still
        // visible when scrolling stops, following continues.
        if (!isScrolling && isUserScrolling) {
            isUserScrolling = false
            autoScrollEnabled = isCurrentVisible.value
        }
    }

    // Shown only when a current segment exists, following is off and that segment is not visible.
    val showJumpButton = remember(autoScrollEnabled, isCurrentVisible.value, currentIndex) {
        derivedStateOf {
            currentIndex != null && !autoScrollEnabled && !isCurrentVisible.value
        }
    }

    // A tap on any segment turns following back on before seeking, so the list recentres once
    // currentIndex updates.
    val onSegmentSeek: (Double) -> Unit = remember(onSeek) {
        { startTime: Double ->
            autoScrollEnabled = true
            onSeek(startTime)
        }
    }

    Box(modifier = modifier.fillMaxWidth()) {
        // The 100dp bottom padding lets the last segments scroll up past the fade strip and the
        // jump button drawn over the list's bottom edge.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(start = 12.dp, top = 24.dp, end = 12.dp, bottom = 100.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each row seeks to its segment's start for the current language, as computed by
            // getSegmentStart.
            itemsIndexed(subtitleSegments) { index, segment ->
                SubtitleSegmentItem(
                    segment = segment,
                    isSelected = index == currentIndex,
                    language = language,
                    isEnabled = isVisible,
                    isLoading = isEnabled,
                    isExpanded = showTranslation,
                    backgroundColor = backgroundColor,
                    onClick = {
                        onSegmentSeek(getSegmentStart(segment, language))
                    }
                )
            }
        }

        // Fades the list out into the background at the bottom edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(backgroundColor.copy(alpha = 0f), backgroundColor)
                    )
                )
                .align(Alignment.BottomCenter)
        )

        AnimatedVisibility(
            visible = showJumpButton.value,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 4.dp),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // currentIndex is read again when tapped and checked against the list bounds; both
            // flags are reset first so the centering effect is not blocked by isUserScrolling,
            // then the item is centered with animation.
            JumpToCurrentButton(showTranslation) {
                val index = currentIndex
                if (index != null && index in subtitleSegments.indices) {
                    autoScrollEnabled = true
                    isUserScrolling = false
                    scope.launch {
                        centerItemInView(listState, index, animate = true)
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubtitlePlaybackControls(
    playerService: AudioPlayerService,
    onSeek: (Double) -> Unit,
    onSeekToPreviousSentence: (Double) -> Double?,
    onSeekToNextSentence: (Double) -> Double?,
    canPlay: Boolean,
    onPlayPauseToggle: () -> Unit,
    onSpeedChange: (Float) -> Unit,
    onSleepTimerChange: (Long) -> Unit,
    showTranslation: Boolean
) {
    // All values come from the player's state flows; onSeek receives values on the same scale as
    // positionMs, as a Double.
    val positionMs by playerService.positionState.collectAsState()
    val durationMs by playerService.durationState.collectAsState()
    val playbackState by playerService.playbackState.collectAsState()
    val speed by playerService.speedAlias.collectAsState()
    val sleepTimerMs by playerService.sleepTimerAlias.collectAsState()
    val currentEpisodeId by playerService.segmentRequestAlias.collectAsState()

    // displayPosition is the slider's value; it copies positionMs except during a drag, when
    // editingPosition keeps it on the point the user chose.
    var displayPosition by remember { mutableFloatStateOf(positionMs.toFloat()) }
    val editingPosition = remember { mutableStateOf(false) }

    // Skipping updates during a drag stops incoming position ticks from pulling the thumb back
    // under the user's finger.
    LaunchedEffect(positionMs) {
        if (!editingPosition.value) {
            displayPosition = positionMs.toFloat()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(top = 6.dp, bottom = 4.dp)
    ) {
        val thumbSize = 20.dp
        val thumbShadowColor = Color(0x14000000)
        val scheme = MaterialTheme.colorScheme

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // While dragging, the elapsed label previews the drag target instead of the playing
            // position.
            val displayMs = if (editingPosition.value) {
                displayPosition.toDouble()
            } else {
                positionMs.toDouble()
            }
            // Clamped at zero: duration 90000 and position 30000 give 60000, while a position past
            // the end shows 0 instead of a negative time.
            val remaining = (durationMs.toDouble() - displayMs).coerceAtLeast(0.0)
            Text(
                text = formatTime(displayMs),
                color = scheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )

            // At least 1, so the slider range is never empty while durationMs is still 0.
            val sliderMax = max(durationMs.toDouble(), 1.0)
            // The seek is sent once, when the drag ends, with the last dragged value; intermediate
            // values only move the thumb and the labels.
            Slider(
                value = displayPosition,
                onValueChange = { value ->
                    editingPosition.value = true
                    displayPosition = value
                },
                modifier = Modifier
                    .weight(1f)
                    .height(30.dp),
                onValueChangeFinished = {
                    editingPosition.value = false
                    onSeek(displayPosition.toDouble())
                },
                colors = SliderDefaults.colors(
                    thumbColor = Color.White,
                    activeTrackColor = scheme.onSurface,
                    activeTickColor = Color.Transparent,
                    inactiveTrackColor = scheme.onSurface.copy(alpha = 0.12f),
                    inactiveTickColor = Color.Transparent
                ),
                thumb = {
                    SliderThumbContent(it, thumbSize, thumbShadowColor, Color.White)
                },
                track = { sliderState ->
                    ProgressSliderContent(0f..sliderMax.toFloat(), displayPosition)(sliderState)
                },
                valueRange = 0f..sliderMax.toFloat()
            )

            // While segmentRequestAlias holds a value, a placeholder is shown instead of the
            // computed remaining time.
            val remainingText = if (currentEpisodeId != null) "--:--" else formatTime(remaining)
            Text(
                text = remainingText,
                color = scheme.onSurfaceVariant,
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.labelSmall
            )
        }

        PlaybackSpacer(0, Modifier)

        // Five equal-weight cells hold the speed, previous-sentence, play/pause, next-sentence and
        // sleep-timer controls.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                SpeedControlButton(speed, onSpeedChange, scheme.onSurface)
            }

            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // The callback returns a target position or null; on null no seek happens.
                IconButton(onClick = {
                    onSeekToPreviousSentence(positionMs.toDouble())?.let(onSeek)
                }) {
                    ReplayIconContent(0, canPlay, scheme.onSurface.value.toLong()).invoke(currentComposer, 0)
                }
            }

            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                IconButton(onClick = onPlayPauseToggle, modifier = Modifier.size(64.dp)) {
                    // playbackState is collected again here so the icon renderer receives a State
                    // object.
                    ContentRenderer(playerService.playbackState.collectAsState(), 0).invoke(currentComposer, 0)
                }
            }

            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // The next-sentence target is capped at the duration, e.g. a target of 61000 with
                // durationMs 60000 seeks to 60000; the previous-sentence target is not capped.
                IconButton(onClick = {
                    onSeekToNextSentence(positionMs.toDouble())?.let { target ->
                        onSeek(minOf(target, durationMs.toDouble()))
                    }
                }) {
                    ReplayIconContent(1, canPlay, scheme.onSurface.value.toLong()).invoke(currentComposer, 0)
                }
            }

            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                SleepTimerButton(sleepTimerMs, onSleepTimerChange, scheme.onSurface)
            }
        }

        Spacer(modifier = Modifier.height(12.dp))
    }
}

@Composable
@JvmName("SubtitleSegmentItem")
fun SubtitleSegmentItem(
    segment: FullMappingSegment,
    isSelected: Boolean,
    language: AudioLanguage,
    isEnabled: Boolean,
    isLoading: Boolean,
    isExpanded: Boolean,
    backgroundColor: Color,
    onClick: () -> Unit
) {
    // Remembered per onClick, so the pointerInput key changes, and the tap detector restarts, only
    // when the callback changes.
    val handleClick: () -> Unit = remember(onClick) { { onClick() } }
    // The clip comes before the tap handler and the padding after it, so taps anywhere inside the
    // rounded shape, padding included, are detected.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .pointerInput(handleClick) {
                detectTapGestures(onTap = { handleClick() })
            }
            .padding(horizontal = 12.dp, vertical = 14.dp)
    ) {
        // textColor is primary when isExpanded and fully transparent otherwise; it feeds the
        // selected row's secondary text and the selection colours.
        val textColor = if (isExpanded) {
            MaterialTheme.colorScheme.primary
        } else {
            Color.Transparent
        }

        val mainTextColor = if (isSelected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurface
        }

        // For the selected row this inherits textColor, so its secondary text is transparent
        // unless isExpanded is true; other rows use onSurface at 80% alpha.
        val secondaryTextColor = if (isSelected) {
            textColor.copy(alpha = 0.9f)
        } else {
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f)
        }

        // Which secondary text to show is decided by getSecondaryText from the segment, the
        // language and isLoading.
        val text = getSecondaryText(segment, language, isLoading)

        ProvideSubtitleTextSelectionColors(textColor, backgroundColor) {
            SubtitleSegmentContent(segment, language, mainTextColor, isEnabled, text, secondaryTextColor, 0).Content()
        }
    }
}

// Scrolls so that the item at index sits in the middle of the viewport.
private suspend fun centerItemInView(
    listState: LazyListState,
    index: Int,
    animate: Boolean
) {
    // Also returns when the list has no items, since totalItemsCount is then 0.
    val itemCount = listState.layoutInfo.totalItemsCount
    if (index < 0 || index >= itemCount) {
        return
    }
    // Midpoint in viewport pixel coordinates, e.g. start 0 and end 1000 give 500.
    val viewportCenter = (listState.layoutInfo.viewportEndOffset + listState.layoutInfo.viewportStartOffset) / 2F
    val initialItem = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
    if (initialItem == null) {
        // Average size of the visible items, ignoring zero sizes; with none left the average is
        // NaN, and 0 is used instead.
        val averageItemSize = listState.layoutInfo.visibleItemsInfo
            .map { it.size }
            .filter { it > 0 }
            .average()
            .takeIf { !it.isNaN() }
            ?.toFloat()
            ?: 0F
        // Example: start 0, centre 500 and average 100 give -450, an offset meant to bring the
        // item near the centre before the measured correction below.
        val targetOffset = (listState.layoutInfo.viewportStartOffset -
            (viewportCenter - averageItemSize / 2F))
            .roundToInt()
        // This jump brings the item into the laid-out range so the second pass can measure its
        // real position.
        if (animate) {
            listState.animateScrollToItem(index, targetOffset)
        } else {
            listState.scrollToItem(index, targetOffset)
        }
    }

    // Measured pass: if the item is still not laid out, return without correcting.
    val visibleItem = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index } ?: return
    val itemCenter = visibleItem.offset + visibleItem.size / 2F
    // A positive delta means the item sits below the centre, and scrolling by it moves content up;
    // e.g. offset 700 and size 120 give item centre 760 and delta 260.
    val delta = itemCenter - viewportCenter
    // Differences of one pixel or less are ignored, so no scroll is started for them.
    if (abs(delta) > 1F) {
        // The correction animates only when the item was visible at the start; after a jump it
        // snaps, so even an animated jump ends with an instant adjustment.
        if (animate && initialItem != null) {
            listState.animateScrollBy(delta)
        } else {
            listState.scrollBy(delta)
        }
    }
}
