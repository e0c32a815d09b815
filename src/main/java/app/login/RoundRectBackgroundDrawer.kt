/*
 * Paints a full-size rounded rectangle with 4 dp corners on the native canvas, tinting the shared
 * Paint with the color at a progress-driven alpha.
 */
package app.login

import android.graphics.Paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp

/** Draws a rounded background whose alpha follows [alphaProvider]. */
class RoundRectBackgroundDrawer(val alphaProvider: () -> Float, val paint: Paint, val color: Color) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val alphaProgress = alphaProvider()
        if (alphaProgress > 0f) {
            // Progress 1 gives alpha 0.9 and progress 0.5 gives 0.45; nothing is drawn at zero or
            // below.
            paint.color = color.copy(alpha = alphaProgress * 0.9f).toArgb()
            with(scope) {
                drawContext.canvas.nativeCanvas.drawRoundRect(0f, 0f, size.width, size.height, 4f.dp.toPx(), 4f.dp.toPx(), paint)
            }
        }
    }
}
