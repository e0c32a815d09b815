/*
 * Draws a progress bar: a full rounded track in colorA, then a colorB bar from the left edge,
 * fraction of the width wide, with the same end radius.
 */
package app.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * 【功能说明】:
 * - 绘制整条圆角背景，再按比例绘制同样圆角的前景条。
 */
class DoubleRoundRectDrawer(val mode: Int, val colorA: Color, val colorB: Color, val fraction: Float) : Function1<DrawScope, Unit> {
    override operator fun invoke(scope: DrawScope) {
        val corner = CornerRadius(scope.size.height / 2f)
        scope.drawRoundRect(color = colorA, topLeft = Offset.Zero, size = scope.size, cornerRadius = corner)
        // Example: a width of 200 px and a fraction of 0.25 give a 50 px bar; fraction is used as
        // given, with no clamping.
        val w = (scope.size.width * fraction).toFloat()
        val s = Size(w, scope.size.height)
        scope.drawRoundRect(color = colorB, topLeft = Offset.Zero, size = s, cornerRadius = corner)
    }
}
