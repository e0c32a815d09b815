/*
 * Draws a compact, tinted overflow-menu icon button whose click handler and enabled state come
 * from the caller.
 */
package app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CardMoreButtonContent(
    contentColor: Color,
    onClick: () -> Unit,
    enabled: Boolean,
    contentDescription: String
) {
    // The disabled tint keeps the hue and scales the given alpha by 0.38. An opaque color drops to
    // 0.38 and a half-transparent one to 0.19. The button is 36 by 24 dp rather than square.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(36.dp, 24.dp),
        enabled = enabled,
        colors = IconButtonDefaults.iconButtonColors(
            contentColor = contentColor,
            disabledContentColor = contentColor.copy(
                alpha = contentColor.alpha * 0.38f
            )
        )
    ) {
        Icon(
            imageVector = Icons.Filled.MoreVert,
            contentDescription = contentDescription
        )
    }
}
