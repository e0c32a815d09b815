/*
 * Renders a height-capped, scrollable list of chapter rows as a composable content function that
 * receives a Composer and a change mask directly. Each row is highlighted when its list index
 * equals selectedIndex. After layout, each row writes its vertical offset and height into the
 * shared positions map, keyed by that index. A tap passes the row's chapter to onChapterClick. The
 * time shown under each title is the chapter start for the chosen language.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.login.clipRounded
import app.util.DurationFormatter
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.Chapter

/**
 * selectedIndex of null matches no row. Rows are keyed in positions by list index, not by chapter.
 * This class only adds or replaces entries, so entries for indices past a shorter list stay in the
 * map.
 */
class ChaptersSectionContent(
    val scrollState: ScrollState,
    val chapters: List<Chapter>,
    val selectedIndex: Int?,
    val positions: SnapshotStateMap<Int, ChapterRowLayout>,
    val highlightColor: Color,
    val onChapterClick: (Chapter) -> Unit,
    val language: AudioLanguage,
) : Function2<Composer, Int, Unit> {
    /**
     * The low bits of changed tell the runtime whether the inputs may differ from the last
     * composition.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the low two bits equal 2 or the composer asks for execution anyway.
        // Otherwise the previous output is kept.
        if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
            // Tracing is recorded only while a trace is active, and every start here is paired
            // with the end below.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1598340256,
                    changed,
                    -1,
                    "com.alderel.AIPodcast.ui.playback.ChaptersSection.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChaptersSection.kt:233)",
                )
            }
            // The content is run inline with this composer.
            composer.runContent {
                // The list grows to at most 260dp and scrolls past that. The caller owns
                // scrollState, so the offset survives recomposition and the caller can also move
                // it.
                Column(
                    modifier =
                        Modifier.fillMaxWidth()
                            .heightIn(max = 260.dp)
                            .verticalScroll(scrollState),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // The index drives both the highlight check and the positions key, so
                    // reordering chapters makes an index point at a different chapter.
                    chapters.forEachIndexed { index, chapter ->
                        val isSelected = selectedIndex == index
                        // onGloballyPositioned comes before padding, so the stored height includes
                        // the 8dp top and bottom padding. For example, a row placed at y 120 with
                        // height 52 stores (120f, 52f). The tinted background is applied after
                        // clipRounded, and clickable comes after both, so the tap area covers the
                        // whole row.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier =
                                Modifier.fillMaxWidth()
                                    .onGloballyPositioned { coordinates ->
                                        positions[index] = ChapterRowLayout(coordinates.positionInParent().y, coordinates.size.height.toFloat())
                                    }
                                    .clipRounded(14)
                                    .background(
                                        if (isSelected) highlightColor.copy(alpha = 0.1f) else Color.Transparent,
                                    )
                                    .clickable { onChapterClick(chapter) }
                                    .padding(horizontal = 12.dp, vertical = 8.dp),
                        ) {
                            // The selected row gets a 4dp bar and a 10dp gap, which shifts its
                            // text 14dp to the right compared with the other rows.
                            if (isSelected) {
                                Box(
                                    modifier =
                                        Modifier.width(4.dp)
                                            .height(34.dp)
                                            .clipRounded(999)
                                            .background(highlightColor),
                                )
                                Spacer(modifier = Modifier.width(10.dp))
                            }
                            // weight(1f) gives the text column the width left over after the bar,
                            // so long titles wrap inside the row.
                            Column(
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                modifier = Modifier.weight(1f),
                            ) {
                                // Titles are cut to two lines with an ellipsis. The selected row
                                // uses the highlight color and SemiBold, and other rows use
                                // onSurface at 85% alpha.
                                Text(
                                    text = chapter.title,
                                    style = MaterialTheme.typography.bodyLarge,
                                    color =
                                        if (isSelected) {
                                            highlightColor
                                        } else {
                                            MaterialTheme
                                                .colorScheme
                                                .onSurface
                                                .copy(alpha = 0.85f)
                                        },
                                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                                // The start time depends on language, and the when expression
                                // covers both AudioLanguage cases handled here.
                                Text(
                                    text =
                                        when (language) {
                                            AudioLanguage.ORIGINAL -> DurationFormatter.format(chapter.start)
                                            AudioLanguage.CHINESE -> {
                                                // When chineseStart is null, chapter.start is used
                                                // instead. For example, null and 95.0 formats 95.0.
                                                val chineseStart: Double? = chapter.chineseStart
                                                DurationFormatter.format(
                                                    if (chineseStart != null) chineseStart else chapter.start,
                                                )
                                            }
                                        },
                                    style = MaterialTheme.typography.bodyMedium,
                                    color =
                                        if (isSelected) {
                                            // The selected time text uses the highlight color at
                                            // 82% alpha, and other rows use onSurfaceVariant.
                                            highlightColor.copy(alpha = 0.82f)
                                        } else {
                                            MaterialTheme.colorScheme.onSurfaceVariant
                                        },
                                )
                            }
                        }
                    }
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the previously emitted rows and their recorded positions as they are.
            composer.skipToGroupEnd()
        }
    }

    /**
     * A composable lambda is invoked as a function taking the Composer and a change mask. Passing
     * 0 reports no parameter as known-unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
