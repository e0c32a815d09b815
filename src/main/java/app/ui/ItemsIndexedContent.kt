/*
 * Builds the composable content of one lazy-list item, and `kind` picks between two unrelated row
 * types. `items`, `context` and `state` are untyped and cast inside, so the caller must pass types
 * that match `kind`. For kind 0 they are FullMappingSegments, an EpisodeSelection and a
 * MutableState of selected indices that each row toggles. For any other kind they are
 * ListeningDurationPodcasts, a NavHostController and a ListeningDurationUiState whose first
 * podcast sets the scale of every bar.
 */
package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.compose.runtime.ComposeHelper
import app.compose.theme.BrandColors
import app.ui.profile.DurationFormatter
import app.ui.profile.ListeningDurationUiState
import app.ui.profile.PodcastClickAction
import app.ui.profile.rankingPodcastRow
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.ListeningDurationPodcast
import kotlin.NoWhenBranchMatchedException
import kotlin.math.max
import kotlin.math.min

/**
 * Item content for a lazy list.
 * kind 0: the subtitle-selector pane rendering FullMappingSegments,
 * any other kind: the listening-duration ranking rendering ListeningDurationPodcasts.
 */
@Suppress("UNCHECKED_CAST")
fun ItemsIndexedContent(
    items: List<*>,
    context: Any?,
    state: State<*>,
    kind: Int
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    when (kind) {
        0 -> {
            val segment = items[index] as FullMappingSegment
            val language = context as EpisodeSelection
            val selectionState = state as MutableState<Set<Int>>
            // A row counts as selected when its list index is in the set, so the selection follows
            // positions, not segment identity.
            val isSelected = selectionState.value.contains(index)
            // Ordinal 0 takes the English text and ordinals 1 and 2 share the Chinese text; any
            // other ordinal throws.
            val languageText = when (language.ordinal) {
                0 -> segment.englishText
                1, 2 -> segment.chineseText
                else -> throw NoWhenBranchMatchedException()
            }
            val primaryText = languageText.trim()
            val secondaryText = ComposeHelper.concatThreeStrings("\u6682\u65e0", language.label, "\u5b57\u5e55")
            // The lambda captures isSelected and index, so both are remember keys; without them a
            // reused toggle would keep acting on a stale selection flag.
            val onClick = remember<() -> Unit>(isSelected, index) {
                {
                    // Toggles this segment's index in the selection
                    val updated = selectionState.value.toMutableSet()
                    if (isSelected) {
                        updated.remove(index)
                    } else {
                        updated.add(index)
                    }
                    // Assigning a new set instead of mutating the current one gives the state a
                    // different value, so readers recompose.
                    selectionState.value = updated
                }
            }
            SubtitleSelectorItem(primaryText, secondaryText, isSelected, onClick)
        }
        else -> {
            val navController = context as NavHostController
            val podcast = items[index] as ListeningDurationPodcast
            // Bar length is relative to the first podcast's contentMs, capped at 1, with the
            // divisor at least 1 so a zero top value cannot divide by zero; e.g. 30000 over 60000
            // gives 0.5, and 90000 over 60000 is capped to 1.
            val ratio = min(
                1.0f,
                podcast.contentMs.toFloat() / max((state.value as ListeningDurationUiState).podcasts.first().contentMs, 1L)
            )
            // Ranking bar color: a stronger tint on dark backgrounds
            val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
            val rankingcard = BrandColors.accent(MaterialTheme.colorScheme).copy(alpha = if (isDark) 0.26f else 0.14f)
            // Only ids matching DurationFormatter.idRegex get a click action; other rows receive
            // null.
            val onClick: (() -> Unit)? = if (DurationFormatter.idRegex.matches(podcast.podcastId)) {
                remember<() -> Unit>(navController, podcast) { PodcastClickAction(navController, podcast) }
            } else {
                null
            }
            // The first row gets 14 dp of top padding and every later row 8 dp.
            rankingPodcastRow(
                podcast,
                ratio,
                rankingcard,
                onClick,
                Modifier.padding(top = if (index == 0) 14.dp else 8.dp)
            )
        }
    }
}
