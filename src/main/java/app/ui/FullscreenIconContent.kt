/*
 * Builds a composable slot that draws the open-in-full icon at the given size, with brighter or
 * dimmer tint depending on whether the feature is active.
 */
package app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import kotlin.Unit

/**
 * The return type is nullable, but this body always returns a lambda.
 */
internal fun FullscreenIconContent(active: Boolean, iconSize: Dp): (@Composable () -> Unit)? {
    return {
        // Tint is the theme's onSurface color at alpha 0.9 when active and 0.3 otherwise.
        Icon(
            imageVector = Icons.Default.OpenInFull,
            contentDescription = "全屏字幕",
            modifier = Modifier.size(iconSize),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = if (active) 0.9f else 0.3f)
        )
    }
}
