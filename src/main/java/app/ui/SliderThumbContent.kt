/*
 * Draws a custom slider thumb as a bordered, filled circle that casts a drop shadow.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SliderThumbContent(
    sliderState: SliderState,
    size: Dp,
    borderColor: Color,
    fillColor: Color
) {
    val density = LocalDensity.current
    // graphicsLayer takes elevation in pixels, so 4 dp is converted with the current density, for
    // example 8 px at density 2.0.
    val shadowRadius = with(density) { 4.dp.toPx() }

    // 1. 可视 Thumb，带微妙的投影和固定填充
    Box(
        modifier = Modifier
            .size(size)
            .graphicsLayer {
                shadowElevation = shadowRadius
                // The circle shape makes the shadow follow the round outline instead of a square
                // box.
                shape = CircleShape
            }
            .border(1.dp, borderColor, CircleShape)
            .background(fillColor, CircleShape)
    )
}
