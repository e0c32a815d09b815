/*
 * Bundles several drawing callbacks into one function class that holds three captures, a packed
 * Long and a case number, with invoke choosing the branch by case. Case 0 draws the content and
 * then a cached image over it at a rectangle's top-left corner. Case 2 sets a blur on a graphics
 * layer and registers a content-drawing callback for a layer padded on every side for the blur.
 * The fallback draws a rounded bar whose width and position come from animations and the scroll
 * offset. The Long is read as a Size in case 0 and as Color bits in the other two.
 */
package androidx.compose.foundation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import app.ui.LayerDrawLambda
import app.ui.OffsetLayerHolder

/**
 * Shared function object for several drawing lambdas that capture a packed long;
 * [caseId] selects which one runs.
 */
class DrawLambda constructor(
    val firstCapture: Any?,
    val secondCapture: Any?,
    val thirdCapture: Any?,
    val packedValue: Long,
    val caseId: Int,
) : (Any?) -> Any? {
    /**
     * Puts the packed size into packedValue and the color filter into the third slot, matching the
     * casts in case 0.
     */
    constructor(rect: Rect, visibleRect: Ref.ObjectRef<*>, size: Long, colorFilter: ColorFilter?) : this(
        rect,
        visibleRect,
        colorFilter,
        size,
        0
    )

    constructor(textSize: Long, widths: FloatArray, minIntrinsicWidth: Ref.IntRef, maxIntrinsicWidth: Ref.FloatRef) : this(
        widths,
        minIntrinsicWidth,
        maxIntrinsicWidth,
        textSize,
        1
    )

    /**
     * Any caseId other than 0 or 2 runs the bar-drawing branch.
     */
    override fun invoke(p1: Any?): Any? = when (caseId) {
        // The cached border image drawn over the content at the path bounds' corner.
        0 -> {
            val rect = firstCapture as Rect
            val scope = p1 as ContentDrawScope
            // The content is drawn first so the image lands on top of it.
            scope.drawContent()
            scope.translate(rect.left, rect.top) {
                // srcSize is the packed Size truncated to whole pixels, so 120.7 by 40.2 becomes
                // 120 by 40. The bitmap is read from the ref when drawing runs, so a later
                // assignment to the ref is picked up.
                drawImage(
                    (secondCapture as Ref.ObjectRef<*>).element as ImageBitmap,
                    srcSize = IntSize(Size(packedValue).width.toInt(), Size(packedValue).height.toInt()),
                    colorFilter = thirdCapture as ColorFilter?,
                )
            }
        }

        2 -> {
            val offsetLayer = firstCapture as OffsetLayerHolder
            val contentLayer = secondCapture as GraphicsLayer
            val rippleCenter = thirdCapture as MutableState<Offset>
            val drawScope = p1 as CacheDrawScope
            // The blur radius is 18dp in pixels. At density 2 that is 36 px, giving a padding of
            // ceil(72) = 72 px.
            val blurPx = with(drawScope) { 18.dp.toPx() }
            val blurPaddingPx = Math.ceil((blurPx * 2).toDouble()).toInt()
            // The difference between the captured offset state and the holder's current offset,
            // passed on to the layer drawing.
            val scrollOffset = rippleCenter.value - offsetLayer.offset.value
            val widthPx = Math.ceil(drawScope.size.width.toDouble()).toInt()
            // The size is rounded up to whole pixels. For example, 300.4 by 100 px becomes 301 by
            // 100, and with 72 px padding the layer is 445 by 244.
            val heightPx = Math.ceil(drawScope.size.height.toDouble()).toInt()
            // The layer is larger than the drawing area by the blur padding on each side.
            val layerSize = IntSize(
                widthPx + (blurPaddingPx * 2),
                heightPx + (blurPaddingPx * 2),
            )
            // The gradient runs from a very faint white at the top to transparent at the bottom.
            val maskBrush = Brush.verticalGradient(
                colors = listOf(
                    Color.White.copy(alpha = 0.025f),
                    Color.Transparent,
                ),
            )
            // Clamp edge treatment extends the edge pixels instead of blurring transparency in
            // from outside the layer.
            contentLayer.renderEffect = BlurEffect(
                radiusX = blurPx,
                radiusY = blurPx,
                edgeTreatment = TileMode.Clamp,
            )
            // The packed Long becomes the tint color. LayerDrawLambda receives the layer, its
            // padded size, the padding, tint, mask and offsets so it can draw during the content
            // phase.
            drawScope.onDrawWithContent(
                LayerDrawLambda(
                    contentLayer,
                    layerSize,
                    blurPaddingPx,
                    Color(packedValue.toULong()),
                    maskBrush,
                    scrollOffset,
                    offsetLayer,
                ) as ContentDrawScope.() -> Unit
            )
        }

        else -> {
            val barWidthAnim = firstCapture as Animatable<Float, AnimationVector1D>
            val positionAnim = secondCapture as Animatable<Float, AnimationVector1D>
            val scrollState = thirdCapture as ScrollState
            val drawScope = p1 as DrawScope
            val barWidth = barWidthAnim.value as Float
            // Nothing is drawn while the width animation is at or below zero.
            if (barWidth > 0f) {
                val barHeight = with(drawScope) { 3.dp.toPx() }
                // The bar's x follows the position animation minus the scroll value, so it moves
                // with the scrolled content.
                val barLeft = positionAnim.value as Float - scrollState.value
                val bottomPadding = with(drawScope) { 5.dp.toPx() }
                // The bar sits 5dp above the bottom. At density 2 in a 96 px tall area, the bar is
                // 6 px tall and its top is 96 - 6 - 10 = 80.
                val barTop = drawScope.size.height - barHeight - bottomPadding
                val barSize = Size(barWidth, barHeight)
                val barOffset = Offset(barLeft, barTop)
                // The radius is 50 px on both axes, whatever the screen density.
                val cornerRadius = CornerRadius(x = 50.0f)
                drawScope.drawRoundRect(
                    color = Color(packedValue.toULong()),
                    barOffset,
                    barSize,
                    cornerRadius,
                )
            }
            Unit
        }
    }
}
