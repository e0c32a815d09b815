/*
 * Prepares a cached draw step for a blurred fade: whenever the cache is built it converts dp
 * constants to pixels, sizes a content layer and a taller background layer, builds a
 * white-to-transparent vertical brush, sets a clamped blur on blurLayer and offscreen clipping on
 * contentLayer, then returns onDrawWithContent with a FadeOverlayDrawer that receives all of these
 * along with the current offset difference.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.layer.CompositingStrategy
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.ceil

/**
 * 渐变模糊绘制器 - 根据拖拽偏移实时生成模糊渐变效果
 */
class BlurredFadeDrawer(
    private val baseHeight: Float,
    private val dragState: OffsetLayerHolder,
    private val blurLayer: GraphicsLayer,
    private val contentLayer: GraphicsLayer,
    private val offsetState: MutableState<Offset>,
    private val contentProvider: () -> Float
) : (CacheDrawScope) -> DrawResult {

    /**
     * Reading offsetState.value inside the cache build ties the cache to that state, so a new
     * offset rebuilds every value computed here.
     */
    override fun invoke(scope: CacheDrawScope): DrawResult {
        with(scope) {
            // Heights are in pixels: at density 2 and baseHeight 200, the extra 32dp is 64px, so
            // maximumHeight is 264 and blurRadius is 40.
            val blurExtraHeight = 32.dp.toPx()
            val maximumHeight = blurExtraHeight + baseHeight
            val blurRadius = 20.dp.toPx()


            // 计算当前偏移与拖拽状态偏移之差
            val totalOffset = offsetState.value - dragState.offset.value


            val maxOffset = 120.dp.toPx()


            // 关键：使用向上取整，确保内容层至少覆盖到目标区域
            val width = ceil(size.width).toInt()


            // 内容层（用于渐变模糊）- 宽度向上取整，高度覆盖 maximumHeight
            val contentSizeExpandedX = blurRadius * 2.0f
            // Continuing the example, contentSize is width by 264, and backgroundSize adds ceil(2
            // × 40) = 80 for width by 344, making the background two blur radii taller than the
            // content.
            val contentSize = IntSize(
                width = width,
                height = ceil(maximumHeight).toInt()
            )

            // 背景层 - 在内容层高度上再加两倍模糊半径
            val backgroundSize = IntSize(
                width = width,
                height = contentSize.height + ceil(contentSizeExpandedX).toInt()
            )

            // 渐变覆盖在 maximumHeight（包含了32dp超出部分）
            val fadeStopRatio = baseHeight / maximumHeight
            // With 200 / 264 ≈ 0.758, the brush stays opaque white from y = 0 to y = 200 and fades
            // to transparent by y = 264; endY pins these stops to pixels rather than to the draw
            // size.
            val gradientBrush = Brush.verticalGradient(
                0.0f to Color.White,
                fadeStopRatio to Color.White,
                1.0f to Color.Transparent,
                endY = maximumHeight
            )

            // 配置模糊层
            blurLayer.renderEffect = BlurEffect(
                radiusX = blurRadius,
                radiusY = blurRadius,
                edgeTreatment = TileMode.Clamp
            )

            // 内容层离屏合成并裁剪
            contentLayer.compositingStrategy = CompositingStrategy.Offscreen
            contentLayer.clip = true

            return onDrawWithContent(
                FadeOverlayDrawer(
                    contentProvider,
                    maxOffset,
                    baseHeight,
                    contentSize,
                    blurLayer,
                    backgroundSize,
                    contentLayer,
                    totalOffset,
                    dragState,
                    gradientBrush
                )
            )
        }
    }
}
