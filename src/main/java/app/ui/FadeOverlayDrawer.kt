/*
 * Draws a fading overlay under a composable's content. Progress over maxProgress sets the
 * overlay's alpha, two graphics layers are recorded and the blur layer is drawn, and then the
 * content is drawn on top.
 */
package app.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize
import kotlin.ranges.coerceIn

/**
 * 【功能说明】:
 * - 按进度计算透明度，录制并绘制叠加图层，最后绘制原内容。
 */
class FadeOverlayDrawer(
    val progressProvider: () -> Float,
    val maxProgress: Float,
    val minWidth: Float,
    val size: IntSize,
    val contentLayer: GraphicsLayer,
    val contentOffset: IntSize,
    val blurLayer: GraphicsLayer,
    val blurOffset: Offset,
    val textStyleProvider: OffsetLayerHolder,
    val brush: Brush
) : Function1<ContentDrawScope, Unit> {
    override operator fun invoke(scope: ContentDrawScope) {
        // Example: progress 30 with maxProgress 120 gives alpha 0.25, and values past maxProgress
        // stay at 1.
        val fraction = (progressProvider() / maxProgress).coerceIn(0f, 1f)
        // The overlay is skipped when minWidth is not positive, the size has no width, or fraction
        // is 0, but the content is still drawn.
        if (minWidth > 0f) {
            if (size.width > 0 && fraction > 0f) {
                val offsetFunc = LayerRecordLambda(0, blurOffset, textStyleProvider)
                with(scope) { contentLayer.record(contentOffset, offsetFunc) }
                // The blur layer's drawing block is given contentLayer, so contentLayer is
                // recorded first.
                val brushFunc = androidx.compose.animation.core.DispatchLambda(22, contentLayer, brush) as DrawScope.() -> Unit
                with(scope) { blurLayer.record(this@FadeOverlayDrawer.size, brushFunc) }
                blurLayer.alpha = fraction
                scope.drawLayer(blurLayer)
            }
        }
        scope.drawContent()
    }
}
