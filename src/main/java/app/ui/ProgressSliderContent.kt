/*
 * Draws a non-interactive progress track as the track slot of a Material3 slider. The share of
 * value within valueRange sets the length of a solid line drawn over a faint full-width line. The
 * SliderState passed in is never read; only the constructor values drive the drawing.
 */
package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

/**
 * The opt-in is needed because SliderState is an experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
class ProgressSliderContent(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val value: Float
) : @Composable (SliderState) -> Unit {
    @Composable
    override fun invoke(p1: SliderState) {
        val total = valueRange.endInclusive - valueRange.start
        // For a range of 0..200 and a value of 50, total is 200 and progress is 0.25. A value of
        // 250 is clamped to 1. An empty or inverted range gives a total of 0 or less, so progress
        // falls back to 0 instead of dividing by zero.
        val progress =
            if (total > 0f) ((value - valueRange.start) / total).coerceIn(0f, 1f) else 0f
        val activeColor = MaterialTheme.colorScheme.onSurface
        val inactiveColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
        ) {
            // The 5dp stroke is wider than the 4dp canvas, so the line spills past the canvas
            // edges. Round caps also extend half the stroke width beyond each end.
            val strokeWidth = 5.dp.toPx()
            drawLine(
                color = inactiveColor,
                start = Offset(0f, size.height / 2),
                end = Offset(size.width, size.height / 2),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Round
            )
            // The active segment is drawn second so it covers the inactive line from the left edge
            // up to width times progress.
            drawLine(
                color = activeColor,
                start = Offset(0f, size.height / 2),
                end = Offset(
                    size.width * progress,
                    size.height / 2
                ),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Round
            )
        }
    }
}
