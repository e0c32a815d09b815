/*
 * Adapts an episode callback to a one-argument function. Every kind except 3 casts the value to
 * TopEpisode and passes it on. The else branch covers kinds above 5 and negative kinds, and it
 * alone reports PlaybackSource.HOME, while the other kinds report UNKNOWN.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import app.playback2.PlaybackSource
import app.ui.follow.FollowContentLambda
import com.alderel.AIPodcast.data.models.TopEpisode

class EpisodeClickLambda(
    private val kind: Int,
    private val onEpisodeClick: (TopEpisode, PlaybackSource) -> Unit
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?): Unit = when (kind) {
        0 -> onEpisodeClick(value as TopEpisode, PlaybackSource.UNKNOWN)
        1 -> onEpisodeClick(value as TopEpisode, PlaybackSource.UNKNOWN)
        2 -> onEpisodeClick(value as TopEpisode, PlaybackSource.UNKNOWN)
        // Kind 3 expects a LazyListScope, not an episode, and adds one list item that hands the
        // callback to FollowContentLambda with kind 0.
        3 -> (value as LazyListScope).item {
            @Suppress("UNCHECKED_CAST")
            FollowContentLambda(0, onEpisodeClick as @Composable () -> Unit)(this)
        }
        4 -> onEpisodeClick(value as TopEpisode, PlaybackSource.UNKNOWN)
        5 -> onEpisodeClick(value as TopEpisode, PlaybackSource.UNKNOWN)
        else -> onEpisodeClick(value as TopEpisode, PlaybackSource.HOME)
    }
}
