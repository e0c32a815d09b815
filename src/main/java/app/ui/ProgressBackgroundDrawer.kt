/*
 * Paints a bar the full width of a Compose DrawScope and barHeight tall, with its opacity
 * following the ratio of current to maximum progress. Nothing is drawn while threshold is not
 * positive, and progress is read afresh on every draw.
 */
package app.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope

class ProgressBackgroundDrawer(
    private val threshold: Float,
    private val brush: Brush,
    private val barHeight: Float,
    private val progressProvider: () -> Float,
    private val maxProgress: Float
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        if (threshold > 0f) {
            val size = Size(scope.size.width, barHeight)
            val currentProgress = progressProvider()
            // For example, progress 30 of a maxProgress of 60 gives alpha 0.5, and values outside
            // the range clamp to 0 or 1.
            val progressRatio = (currentProgress / maxProgress).coerceIn(0f, 1f)
            scope.drawRect(
                brush = brush,
                size = size,
                alpha = progressRatio
            )
        }
    }
}
