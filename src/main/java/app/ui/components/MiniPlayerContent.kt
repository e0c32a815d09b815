/*
 * Lays out the mini player as one row: episode artwork, a title column, and two icon buttons, one
 * for play/pause and one that calls onExpand. Each instance holds a fixed snapshot of the episode
 * and flags, so a caller changes the display by building a new MiniPlayerContent and calling
 * Content again. isHighlighted both chooses the play icon's look and disables the play button,
 * while isPlaying is passed only to the icon.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.List
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.login.clipRounded
import com.alderel.AIPodcast.data.models.TopEpisode

class MiniPlayerContent(
    private val episode: TopEpisode,
    private val onPlay: () -> Unit,
    private val isPlaying: Boolean,
    private val onExpand: () -> Unit,
    private val isHighlighted: Boolean,
) {

    @Composable
    fun Content() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Artwork is a fixed 40dp square, cropped to fill and clipped by clipRounded with the
            // value 8f; the episode name doubles as its content description.
            StableAsyncImage(
                url = episode.imageUrl,
                contentDescription = episode.name,
                modifier = clipRounded(Modifier.size(40.dp), 8f),
                contentScale = ContentScale.Crop,
            )
            // Weight 1 gives the text column all the width left after the image and the buttons.
            // Long titles are then cut with an ellipsis instead of pushing the buttons out of the
            // row.
            Column(
                modifier = Modifier.weight(1.0f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = episode.name,
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Companion.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp),
                )
                // The podcast line is skipped when podcastName is null or empty, so the title then
                // sits alone in the column.
                episode.podcastName?.takeIf { it.isNotEmpty() }?.let { ch ->
                    Text(
                        text = ch,
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                            fontSize = 11.sp,
                        ),
                        overflow = TextOverflow.Companion.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
            // Negative spacing of -8dp pulls the two buttons together, so their default touch
            // areas partly overlap.
            Row(
                horizontalArrangement = Arrangement.spacedBy((-8).dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Disabled while the episode is still loading, when the icon shows a spinner.
                IconButton(onClick = onPlay, content = { PlayPauseIconContent(isHighlighted, isPlaying).invoke(currentComposer, 0) }, enabled = !isHighlighted)
                // Always enabled, unlike the play button, so it still responds while the episode
                // is loading.
                IconButton(onClick = onExpand, content = { ExpandButtonIcon() })
            }
        }
    }

}

/** Icon of the mini player's second button, which opens the playback history. */
@Composable
private fun ExpandButtonIcon() {
    Icon(
        Icons.AutoMirrored.Rounded.List,
        contentDescription = "播放历史",
        modifier = Modifier.size(26.dp),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
