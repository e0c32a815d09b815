/*
 * Draws a full-width, rounded mini player card for one episode. Tapping the card itself calls
 * onExpand. The inner MiniPlayerContent receives the play toggle and, as its own onExpand, the
 * onShowHistory callback.
 */
@file:JvmName("MiniPlayerKt")

package app.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.alderel.AIPodcast.data.models.TopEpisode

@Composable
@JvmName("miniPlayer")
internal fun MiniPlayer(
    episode: TopEpisode,
    isHighlighted: Boolean,
    isPlaying: Boolean,
    onTogglePlay: () -> Unit,
    onExpand: () -> Unit,
    onShowHistory: () -> Unit,
    cornerRadius: Dp,
    modifier: Modifier
) {
    // No padding is added here.
    val shape = RoundedCornerShape(cornerRadius)

    // Only the shadow gives the card depth; tonal elevation is zero, so the container colour stays
    // exactly as given.
    Surface(
        modifier = modifier.fillMaxWidth(),
        onClick = onExpand,
        shape = shape,
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
        tonalElevation = 0.dp,
        shadowElevation = 12.dp
    ) {
        MiniPlayerContent(
            episode = episode,
            isPlaying = isPlaying,
            isHighlighted = isHighlighted,
            onPlay = onTogglePlay,
            onExpand = onShowHistory
        ).Content()
    }
}
