/*
 * Supplies text selection colors to everything composed inside content: the handles use the given
 * color, and the highlight uses a translucent copy of it that is more opaque on dark surfaces.
 */
package app.ui

import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

val SUBTITLE_SELECTION_COLOR: Color = Color(4283112871L)

@Composable
@JvmName("ProvideSubtitleTextSelectionColors") // StyledTextContent (Java) calls it by this name
fun ProvideSubtitleTextSelectionColors(
    selectionColor: Color,
    surfaceColor: Color?,
    content: @Composable () -> Unit,
) {
    // A null surfaceColor falls back to the theme's surface color, so the alpha choice below
    // always has a color to measure.
    val resolvedSurface = surfaceColor ?: MaterialTheme.colorScheme.surface
    val selectionColors = remember(resolvedSurface, selectionColor) {
        // Luminance under 0.5 counts as a dark surface and gets alpha 0.42. A surface with
        // luminance 0.8 gets 0.3 instead.
        val backgroundAlpha = if (resolvedSurface.luminance() < 0.5f) 0.42f else 0.3f
        TextSelectionColors(
            handleColor = selectionColor,
            backgroundColor = selectionColor.copy(alpha = backgroundAlpha),
        )
    }
    CompositionLocalProvider(LocalTextSelectionColors provides selectionColors) {
        content()
    }
}
