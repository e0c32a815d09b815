package app.ui

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

/**
 * Lambda sharing an [OffsetLayerHolder]: kind 0 stores the position of the node in the root,
 * any other kind records the content into the holder's layer and then draws that layer.
 */
class OffsetAndLayerLambda(
    val layerState: OffsetLayerHolder,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * The cast on each branch throws ClassCastException if arg is not the type that kind implies,
     * so kind must match the modifier the lambda is given to.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // Remember where the node sits in the root
                val coordinates = arg as LayoutCoordinates
                layerState.offset.value = coordinates.positionInRoot()
            }
            else -> {
                // drawWithContent: record the content into the layer, then draw the layer
                val scope = arg as ContentDrawScope
                with(scope) {
                    layerState.layer.record { scope.drawContent() }
                }
                // Drawing must follow recording, or the layer would show the previous frame's
                // content.
                scope.drawLayer(layerState.layer)
            }
        }
        // The shared function type returns Any?, so both branches return Unit.
        return Unit
    }
}
