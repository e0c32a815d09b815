package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.layer.drawLayer

// Draws the holder's layer shifted so that the given offset ends up at (inset, inset).
class LayerRecordLambda(
    val inset: Int,
    val offset: Offset,
    val holder: OffsetLayerHolder,
) : Function1<DrawScope, Unit> {
    /**
     * Example: inset 4 and offset (10, 6) shift by (-6, -2), so the point (10, 6) is drawn at (4,
     * 4).
     */
    override fun invoke(scope: DrawScope) {
        val dx = inset - offset.x
        val dy = inset - offset.y
        scope.drawContext.transform.translate(dx, dy)
        try {
            scope.drawLayer(holder.layer)
        } finally {
            // Undo the shift in finally so the shared transform is restored even if drawLayer
            // throws.
            scope.drawContext.transform.translate(-dx, -dy)
        }
    }
}
