/*
 * Composes one lazy-list row: the episode row with a stable click handler, a faint divider, and a
 * next-page request near the end; position checks use allEpisodes while the row reads episodes.
 */
package app.login

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import com.alderel.AIPodcast.data.models.TopEpisode

class EpisodeListItemContent(
    private val episodes: List<TopEpisode>,
    private val showBadge: Boolean,
    private val showProgress: Boolean,
    private val onOpen: () -> Float,
    private val onEpisodeSelected: (TopEpisode) -> Unit,
    private val allEpisodes: List<TopEpisode>,
    private val hasMore: Boolean,
    private val isLoading: Boolean,
    private val nextPageToken: String?,
    private val onLoadMore: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within episodes, or this lookup throws.
        val episode = episodes[index]
        // Keyed on the callback and the episode, so the click lambda survives recomposition and is
        // rebuilt only when either changes.
        val onClick = remember(onEpisodeSelected, episode) { { onEpisodeSelected(episode) } }
        HomeEpisodeRow(episode, showBadge, showProgress, onOpen, onClick)
        if (index < allEpisodes.lastIndex) {
            HorizontalDivider(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f))
        }
        // Request the next page when one of the last three items is shown
        if (index >= allEpisodes.size - 3 && hasMore && !isLoading && !nextPageToken.isNullOrBlank()) {
            // Keyed on the list size, the effect fires once per size; with 20 items rows 17 to 19
            // qualify, and a grown list allows another request.
            LaunchedEffect(allEpisodes.size) {
                onLoadMore()
            }
        }
    }
}
