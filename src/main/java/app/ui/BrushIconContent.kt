/*
 * Fills all the space the parent gives with the brush and centres a fixed 28 dp white icon on it,
 * picked by the integer variant. The icon has no content description, so accessibility services
 * treat it as decorative.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class BrushIconContent(
    private val brush: Brush,
    private val variant: Int
) {
    @Composable
    operator fun invoke() {
        // fillMaxSize stretches only the background. The icon keeps its 28 dp size however large
        // the box grows.
        Box(
            modifier = Modifier.fillMaxSize().background(brush = brush),
            contentAlignment = Alignment.Center
        ) {
            // Variant 0 shows an image icon, any other variant a document icon
            if (variant == 0) {
                // Both branches use the same size and tint, so only the vector changes between
                // variants.
                Icon(
                    imageVector = Icons.Default.Image,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = Color.White
                )
            } else {
                Icon(
                    imageVector = Icons.Default.Description,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = Color.White
                )
            }
        }
    }
}
