/*
 * Draws a rounded bar that fills the full height and takes a fraction of the width, but is never
 * narrower than 56 dp. Because the class is a DrawScope function, it can go wherever a draw lambda
 * is expected.
 */
package app.ui.profile

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.max

internal class FractionBarDrawer(
    private val widthFraction: Float,
    private val color: Color
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Example: at density 2, 56 dp is 112 px; a fraction of 0.25 on a 400 px area gives 100
        // px, so the 112 px floor is used.
        val width = max(with(scope) { 56.dp.toPx() }, scope.size.width * widthFraction)
        val height = scope.size.height
        scope.drawRoundRect(
            color = color,
            size = androidx.compose.ui.geometry.Size(width, height),
            cornerRadius = CornerRadius(with(scope) { 12.dp.toPx() })
        )
    }
}
