/*
 * Renders one subtitle segment: the segment's text for the chosen language and, when enabled and
 * present, its translation beneath it, both in bodyLarge with a 24sp line height. Content wraps
 * this column in a SelectionContainer only when mode is 0.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.ui.layout.LayoutSpacers
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.FullMappingSegment

// === 辅助组件：文本段落内容 ===
class SubtitleSegmentContent(
    private val segment: FullMappingSegment,
    private val language: AudioLanguage,
    private val textColor: Color,
    private val showTranslation: Boolean,
    private val translation: String?,
    private val translationColor: Color,
    private val mode: Int
) {
    @Composable
    fun Content() {
        // Holding the body in a lambda lets both branches draw the same column, with or without
        // selection.
        val body: @Composable () -> Unit = {
            SegmentBody()
        }
        // Only mode 0 makes the text selectable; every other value renders it plain.
        if (mode == 0) {
            SelectionContainer {
                body()
            }
        } else {
            body()
        }
    }

    @Composable
    private fun SegmentBody() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = getSegmentText(segment, language),
                color = textColor,
                style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 24.sp)
            )
            // The translation and its 6-unit spacer need both showTranslation and a non-null
            // translation; an empty string still adds the spacer and an empty Text.
            if (showTranslation && translation != null) {
                LayoutSpacers.VerticalSpace(6, Modifier)
                Text(
                    text = translation,
                    color = translationColor,
                    style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 24.sp)
                )
            }
        }
    }
}
