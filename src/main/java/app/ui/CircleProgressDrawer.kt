/*
 * Draws a progress ring: a full circle outline in the context color, then an arc in the compose
 * color whose length follows the container fraction.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

class CircleProgressDrawer(
    val context: Color,
    val container: Double,
    val compose: Color,
) : (DrawScope) -> Unit {

    override fun invoke(s: DrawScope) {
        val strokeWidth = with(s) { Dp(2f).toPx() }
        s.drawCircle(
            color = context,
            style = Stroke(width = strokeWidth),
        )
        // The arc starts at -90 degrees, the top of the circle, and sweeps clockwise container *
        // 360 degrees; a container of 0.25 draws a 90-degree arc from the top to the right side.
        s.drawArc(
            color = compose,
            startAngle = -90f,
            sweepAngle = (container * 360f).toFloat(),
            useCenter = false,
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round),
        )
    }
}
