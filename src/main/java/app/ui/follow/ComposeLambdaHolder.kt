/*
 * Renders one of nine Compose fragments from a single class. ComposeLambdaHolder stores an integer
 * kind and two untyped captured values. invoke switches on kind, casts first, second and sometimes
 * the receiver to the types that branch expects, then emits the matching composable. The fragments
 * are an episode card, article load states, a subtitle list button, a slider track, a processing
 * progress card, a podcast header, sort menu items, a search section header and a text document
 * view. Callers must pair each kind with arguments of the right types, because a mismatch surfaces
 * as a cast failure at run time rather than at compile time.
 */
package app.ui.follow

import android.text.Spannable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.ProcessingTask
import com.alderel.AIPodcast.data.models.TopEpisode
import app.playback.ArticleLoadState
import app.ui.components.StableAsyncImage
import app.ui.podcast.PodcastHeader
import app.ui.search.SectionHeader
import kotlin.math.ceil
import kotlin.math.max

/**
 * Holds the captured values of one of several lambdas; [kind] selects which one runs.
 */
class ComposeLambdaHolder(val kind: Int, val first: Any?, val second: Any?) {

    /**
     * The receiver is read only by kind 1 and the fallback branch, both of which cast it to
     * PaddingValues; the other branches ignore it.
     */
    @Composable
    operator fun invoke(receiver: Any?) {
        // Branches share no state. Adding a kind means adding a branch here and passing first and
        // second in the order that branch casts them.
        when (kind) {
            0 -> {
                // EpisodeCard content: cover, podcast name and title
                val episode = first as TopEpisode
                // The title may be null; the text block below then falls back to episode.name.
                val title = second as String?
                Column {
                    // aspectRatio(1f) makes the cover square at the full card width, so a 160 dp
                    // wide card gets a 160 dp tall image.
                    StableAsyncImage(
                        episode.imageUrl,
                        episode.name,
                        Modifier.fillMaxWidth().aspectRatio(1f)
                    )
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        val displayTitle = title ?: episode.name
                        // A missing podcast name becomes an empty string, so the label still takes
                        // one line of height.
                        val podcastName = episode.podcastName ?: ""
                        Text(
                            text = podcastName,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.35f),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp)
                        )
                        // minLines and maxLines are both 3, which fixes the title at three lines.
                        // A one-line title is padded out, and a longer one is cut with an ellipsis
                        // after the third line, so cards with different titles share a height.
                        Text(
                            text = displayTitle,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            minLines = 3,
                            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp)
                        )
                    }
                }
            }
            1 -> {
                // ArticleMarkdownReaderScaffold content for each load state
                val state = first as ArticleLoadState
                // At run time only the function type is checked, not its parameter and return
                // types.
                val onRetry = second as () -> Unit
                // This inner padding is applied to each state's root so that the content clears
                // the surrounding bars.
                val innerPadding = receiver as PaddingValues
                // Covers the Loading, Error and Loaded states; each one replaces the whole content
                // area.
                when (state) {
                    ArticleLoadState.Loading -> {
                        Box(
                            modifier = Modifier.fillMaxSize().padding(innerPadding),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(16.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                CircularProgressIndicator()
                                // A fixed message shown under the spinner while the article loads.
                                Text(
                                    text = "正在加载长文...",
                                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }
                    }
                    is ArticleLoadState.Error -> {
                        // The extra 24 dp horizontal padding comes after the inner padding and
                        // keeps long error messages away from the screen edges.
                        Box(
                            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 24.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(16.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Icon(
                                    Icons.Filled.Description,
                                    contentDescription = null,
                                    modifier = Modifier.size(40.dp),
                                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                                )
                                Text(
                                    text = "长文加载失败",
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.titleMedium
                                )
                                // Shows the error's own message below the fixed failure title.
                                Text(
                                    text = state.message,
                                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                // The retry callback is passed through unchanged. This branch
                                // never changes the load state itself, so the error view stays
                                // until the caller moves the state on.
                                TextButton(onClick = onRetry) {
                                    Text("重试")
                                }
                            }
                        }
                    }
                    is ArticleLoadState.Loaded -> {
                        SelectionContainer {
                            // The markdown is handed to Text as is. SelectionContainer lets the
                            // user select and copy it. The remembered scroll state keeps the
                            // scroll position across recompositions, and the padding sits outside
                            // the scroll.
                            Text(
                                text = state.markdown,
                                modifier = Modifier.fillMaxSize().padding(innerPadding).verticalScroll(rememberScrollState())
                            )
                        }
                    }
                }
            }
            2 -> {
                // FullScreenSubtitleScreen top bar action, enabled when there are entries
                val entries = first as List<*>
                // Setting the flag to true is the button's only effect; whoever owns showList
                // reacts by opening the list.
                val showList = second as MutableState<Boolean>
                // The button is disabled when entries is empty, so the list cannot be opened with
                // nothing in it.
                IconButton(
                    onClick = { showList.value = true },
                    modifier = Modifier.size(48.dp),
                    enabled = entries.isNotEmpty()
                ) {
                    Icon(Icons.Filled.Menu, contentDescription = null)
                }
            }
            3 -> {
                // SubtitlePlaybackControls slider track
                val duration = first as State<Double>
                // Position and duration must use the same unit for their ratio to mean anything.
                val position = second as MutableFloatState
                // This is the filled fraction. Position 30 with duration 120.0 gives 0.25, and a
                // position past the duration clamps to 1. A zero or negative duration yields 0
                // instead of dividing by zero.
                val fraction = if (duration.value > 0.0) {
                    (position.floatValue / duration.value.toFloat()).coerceIn(0f, 1f)
                } else {
                    0f
                }
                val trackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
                val activeColor = MaterialTheme.colorScheme.onSurface
                // The stroke width equals size.height, so each line fills the full 4 dp and is
                // centred on center.y.
                Canvas(modifier = Modifier.fillMaxWidth().height(4.dp)) {
                    drawLine(trackColor, Offset(0f, center.y), Offset(size.width, center.y), size.height, StrokeCap.Round)
                    // The active part is drawn second so that it paints over the faint track. It
                    // runs from the left edge to width times fraction.
                    drawLine(
                        activeColor,
                        Offset(0f, center.y),
                        Offset(size.width * fraction, center.y),
                        size.height,
                        StrokeCap.Round
                    )
                }
            }
            4 -> {
                // ProcessingStatusView card content
                val task = first as ProcessingTask
                // A null accent falls back to the theme's primary colour for both the bar and its
                // track.
                val accentColor = second as Color?
                Column(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "正在生成中文音频",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(Modifier.height(12.dp))
                    // Progress is a 0 to 100 percentage scaled to the indicator's 0 to 1 range, so
                    // 45 becomes 0.45. The lambda form lets the indicator read the value while
                    // drawing.
                    LinearProgressIndicator(
                        progress = { task.progress / 100f },
                        modifier = Modifier.fillMaxWidth(),
                        color = accentColor ?: MaterialTheme.colorScheme.primary,
                        trackColor = (accentColor ?: MaterialTheme.colorScheme.primary).copy(alpha = 0.2f),
                        strokeCap = StrokeCap.Round
                    )
                    Spacer(Modifier.height(8.dp))
                    // Produces text such as "45% - " followed by the current step.
                    Text(
                        text = "${task.progress}% - ${task.currentStep}",
                        color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = "你可以随时离开，任务会在远程继续进行",
                        color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.6f),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // The hint appears only for progress values 1 through 99. It is hidden both
                    // before any progress and at 100.
                    val progress = task.progress
                    // Remaining-time hint while the task is running
                    if (progress in 1 until 100) {
                        Spacer(Modifier.height(4.dp))
                        val currentProgress = task.progress
                        task.result
                        // For progress 40, (100 - 40) / 100.0 is 0.6, ceil gives 1, and max keeps
                        // the result at least 1. Across 1 to 99 the quotient stays between 0.01
                        // and 0.99, so the hint shows 1 minute.
                        val minutes = if (currentProgress > 0 && currentProgress < 100) {
                            max(1, ceil(1.0 * (100 - currentProgress) / 100.0).toInt())
                        } else {
                            0
                        }
                        // The minute count is joined between a fixed prefix and suffix by string
                        // concatenation.
                        Text(
                            text = "预计还需约" + minutes + "分钟",
                            color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
            6 -> {
                // Podcast header item (PodcastDetailScreen)
                val pod = first as Podcast
                // The container holds the expanded flag. The header reads it and the toggle flips
                // it, so expansion lasts as long as this state object does.
                val container = second as MutableState<Boolean>
                PodcastHeader(pod, container.value, onToggleExpand = { container.value = !container.value })
            }
            7 -> {
                // Sort menu items of EpisodeSectionHeader
                val onSortSelected = first as (String) -> Unit
                val currentSort = second as String
                // Two fixed options are shown. The one whose key equals currentSort is bold, and a
                // null weight leaves the default style. Selecting an option reports only its key,
                // "newest" or "oldest", to the callback.
                DropdownMenuItem(
                    text = { Text("最新", fontWeight = if (currentSort == "newest") FontWeight.Bold else null) },
                    onClick = { onSortSelected("newest") }
                )
                DropdownMenuItem(
                    text = { Text("最早", fontWeight = if (currentSort == "oldest") FontWeight.Bold else null) },
                    onClick = { onSortSelected("oldest") }
                )
            }
            8 -> {
                // Podcast results section header "播客" (SearchScreen)
                val results = first as List<*>
                val onMore = second as () -> Unit
                // The "more" link appears only when there are more than three results: 4 results
                // show it and 3 do not. Only the list size is read, never its items.
                SectionHeader(
                    title = "播客",
                    showMore = results.size > 3,
                    onMore = onMore,
                    modifier = Modifier.padding(bottom = 12.dp)
                )
            }
            else -> {
                // TextDocumentScreen content: loading text or the scrollable document
                val isLoading = first as MutableState<Boolean>
                // Both states are read during composition, so a change to either one recomposes
                // this branch.
                val content = second as MutableState<String>
                val paddingValues = receiver as PaddingValues
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(paddingValues)
                ) {
                    // While loading, only a centred loading text is shown, and content is never
                    // read.
                    if (isLoading.value) {
                        Box(
                            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "加载中...",
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    } else {
                        // The scroll comes before the padding, so the 20 dp and 16 dp insets
                        // scroll along with the text instead of framing a fixed viewport.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(MaterialTheme.colorScheme.surface)
                                .verticalScroll(rememberScrollState())
                                .padding(horizontal = 20.dp, vertical = 16.dp)
                        ) {
                            // The theme's bodyMedium line height is scaled by 1.6, so 20 sp
                            // becomes 32 sp. The explicit lineHeight argument overrides the value
                            // in the style.
                            val lineHeight = MaterialTheme.typography.bodyMedium.lineHeight
                            Text(
                                text = content.value,
                                color = MaterialTheme.colorScheme.onSurface,
                                lineHeight = lineHeight * 1.6f,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
            }
        }
    }
}
