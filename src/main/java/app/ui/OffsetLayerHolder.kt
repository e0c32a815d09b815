/*
 * Holds a graphics layer together with an offset stored as observable Compose state.
 */
package app.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.layer.GraphicsLayer

class OffsetLayerHolder(val layer: GraphicsLayer) {
  val offset = mutableStateOf(Offset.Zero)
}
