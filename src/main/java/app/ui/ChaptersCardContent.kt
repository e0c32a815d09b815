/*
 * Builds the chapters card as a reusable composable object. Its invoke lays out a title row and
 * then a height-capped box. That box reports its measured height into widthState, hosts
 * ChaptersSectionContent with overscroll effects switched off, and draws a fade strip over the
 * list's bottom edge. Seven of the constructor values go unchanged to ChaptersSectionContent; only
 * widthState and gradientColor are used here.
 */
package app.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.Chapter

/**
 * Holds everything the chapters card needs, so the card body can be passed wherever a ColumnScope
 * composable lambda is expected.
 */
class ChaptersCardContent(
    private val widthState: MutableFloatState,
    private val gradientColor: Color,
    private val scrollState: ScrollState,
    private val chapters: List<Chapter>,
    private val selectedIndex: Int?,
    private val chapterMap: SnapshotStateMap<Int, ChapterRowLayout>,
    private val highlightColor: Color,
    private val onChapterClick: (Chapter) -> Unit,
    private val language: AudioLanguage,
) : @Composable () -> Unit {
    /**
     * The opt-in is needed because LocalOverscrollConfiguration is marked
     * ExperimentalFoundationApi.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke() {
        // Chapters Card
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The header row holds only the title, aligned to the start edge and centred
            // vertically.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The title uses onSurface at 0.8 alpha, so it reads slightly softer than
                // full-strength text.
                Text(
                    text = "章节",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                )
            }

            // The list is capped at 260dp high. Every layout pass writes the measured viewport
            // height, in pixels, into widthState.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 260.dp)
                    .onGloballyPositioned { widthState.floatValue = it.size.height.toFloat() },
                contentAlignment = Alignment.TopStart,
            ) {
                // Providing null for LocalOverscrollConfiguration removes the overscroll effect
                // from scrollable content inside this block. ChaptersSectionContent is built fresh
                // each time this block runs. Its invoke is then called directly with
                // currentComposer and 0 as the changed flags.
                CompositionLocalProvider(
                    LocalOverscrollConfiguration provides null,
                    content = {
                        ChaptersSectionContent(
                        scrollState,
                        chapters,
                        selectedIndex,
                        chapterMap,
                        highlightColor,
                        onChapterClick,
                        language,
                        ).invoke(currentComposer, 0)
                    },
                )

                // This strip is declared after the list, so it draws on top of it. It is aligned
                // to the bottom and is 18dp tall. The gradient runs from gradientColor at zero
                // alpha to gradientColor itself. That keeps the same hue throughout, whereas
                // Color.Transparent would blend in black.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(18.dp)
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    gradientColor.copy(alpha = 0f), gradientColor
                                )
                            )
                        ),
                )
            }
        }
    }
}
