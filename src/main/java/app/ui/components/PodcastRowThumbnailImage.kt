/*
 * Shows a podcast thumbnail loaded from imageUrl through StableAsyncImage, centred and scaled by
 * contentScale, using a flat colour placeholder and the podcast icon.
 */
package app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Podcasts
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale

@Composable
fun PodcastRowThumbnailImage(
    imageUrl: String?,
    title: String?,
    modifier: Modifier,
    contentScale: ContentScale,
) {
    val placeholderColor = MaterialTheme.colorScheme.surfaceVariant

    // The painter is keyed on the theme's surfaceVariant colour, so it is rebuilt only when that
    // colour changes; the icon painter fills both slots after it.
    val placeholderPainter = remember(placeholderColor) {
        ColorPainter(placeholderColor)
    }
    val fallbackPainter = rememberVectorPainter(Icons.Outlined.Podcasts)
    StableAsyncImage.render(
        imageUrl,
        title,
        modifier,
        contentScale,
        Alignment.Center, null, placeholderPainter,
        fallbackPainter,
        fallbackPainter, currentComposer, 0, 0,
    )
}
