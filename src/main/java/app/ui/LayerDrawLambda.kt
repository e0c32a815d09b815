/*
 * Records content into a graphics layer through LayerRecordLambda, draws that layer shifted up and
 * left by offset pixels, then restores the transform. It then paints backgroundColor, brush and
 * the node's own content on top, in that order, so the layer ends up beneath all three.
 */
package app.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

class LayerDrawLambda(
    private val layer: GraphicsLayer,
    private val size: IntSize,
    private val offset: Int,
    private val backgroundColor: Color,
    private val brush: Brush,
    private val overlayColor: Offset,
    private val contentDrawer: OffsetLayerHolder
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        val offsetValue = offset
        val layerBlock = LayerRecordLambda(offsetValue, overlayColor, contentDrawer)
        with(scope) { layer.record(this@LayerDrawLambda.size, layerBlock) }

        // The negative translation moves the layer drawn next by offset pixels on both axes. The
        // finally block reverses it even if drawLayer throws, so the rects and content after it
        // draw with the unshifted transform.
        scope.drawContext.transform.translate(
            -offsetValue.toFloat(),
            -offsetValue.toFloat()
        )
        try {
            scope.drawLayer(layer)
        } finally {
            scope.drawContext.transform.translate(
                offsetValue.toFloat(),
                offsetValue.toFloat()
            )
        }

        scope.drawRect(color = backgroundColor)
        scope.drawRect(brush = brush)
        scope.drawContent()
    }
}
