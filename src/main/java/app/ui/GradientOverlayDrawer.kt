/*
 * Builds a vertical scrim brush from half-opaque black to transparent and draws it behind the
 * content through ProgressBackgroundDrawer.
 */
package app.ui

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * 【功能说明】:
 * - 生成由半透明黑色渐变到透明的竖向画刷，并在内容后方绘制。
 */
class GradientOverlayDrawer(val offset: Float, val heightProvider: () -> Float) : Function1<CacheDrawScope, DrawResult> {
    override operator fun invoke(scope: CacheDrawScope): DrawResult {
        val fadePx = with(scope) { Dp(32f).toPx() }
        // The middle stop sits where offset ends. With an offset of 96 px and a 32 px fade it is
        // at 0.75, so alpha goes from 0.5 to 0.4 over 96 px and then fades out over 32 px.
        val stops = arrayOf(
            0f to Color.Black.copy(alpha = 0.5f),
            0f + (offset / (fadePx + offset)) * (1f - 0f) to Color.Black.copy(alpha = 0.4f),
            1f to Color.Transparent
        )
        val brush = Brush.verticalGradient(
            *stops,
            startY = 0f,
            endY = fadePx + offset
        )
        val progressBgDrawer = ProgressBackgroundDrawer(offset, brush, fadePx + offset, heightProvider, with(scope) { Dp(120f).toPx() })
        return scope.onDrawBehind(progressBgDrawer)
    }
}
