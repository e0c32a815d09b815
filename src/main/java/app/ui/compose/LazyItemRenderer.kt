/*
 * Composes one row of a lazy list from an untyped item list, invoked by the list with the row
 * index and a composer. The integer kind picks one of four layouts: curated episodes with dividers
 * and a paging trigger, followed episodes, playback history entries, or offline downloads for any
 * other value. callback, context and extra have no fixed types; each branch casts them. Callers
 * must therefore pass values matching the kind they choose. The follow list builds its renderer
 * through the secondary constructor, which fixes kind to 1.
 */
package app.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.follow.FollowUiState
import app.ui.follow.followEpisodeRow
import app.ui.playbackHistoryRow
import app.ui.profile.OfflineDownloadDivider
import app.ui.profile.OfflineEpisodeItem
import app.ui.SegmentActionLambda
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.TopEpisode
import app.ui.compose.CuratedEpisodeRow as episodeRow

/**
 * Item content for lazy lists; [kind] selects the row type and how
 * [callback], [context] and [extra] are interpreted.
 */
internal class LazyItemRenderer(
    private val items: List<*>,
    private val callback: Function<*>,
    private val context: Any?,
    private val extra: Any?,
    private val kind: Int
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    /**
     * Maps the follow-list arguments onto kind 1: the state becomes [context] and
     * onPodcastClick (the podcast name's tap) becomes [extra].
     */
    constructor(
        items: List<*>,
        state: FollowUiState,
        onClick: Function1<*, *>,
        onPodcastClick: Function1<*, *>
    ) : this(items, onClick, state, onPodcastClick, 1)

    /**
     * Scope and change flags are ignored; the row at idx is composed directly on the list's
     * composer.
     */
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: LazyItemScope,
        idx: Int,
        composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int
    ) = composer.runContent { ItemRow(idx) }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun ItemRow(idx: Int) {
        // A kind paired with arguments of other types fails with ClassCastException when the row
        // composes.
        when (kind) {
            0 -> {
                // Kind 0: extra is the load-more action, callback the episode tap and context the
                // whole curated state.
                val onLoadMore = extra as () -> Unit
                val onEpisodeClick = callback as (TopEpisode) -> Unit
                val state = context as CuratedLibraryUiState
                val episode = items[idx] as TopEpisode
                episodeRow(episode = episode, onClick = EpisodeClickRunnable(onEpisodeClick, episode, 0) as () -> Unit)
                // Dividers go only between rows, judged against the state's item list, so none
                // follows the last episode.
                if (idx < state.items.lastIndex) {
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
                    )
                }
                // Request the next page once the list is scrolled near its end
                if (idx >= state.items.size - 5) {
                    if (state.hasMore) {
                        if (!state.isLoadingMore) {
                            // Keyed on the item count, so the effect launches once per list size.
                            // With 15 items, rows 10 to 14 reach this point, but only one launch
                            // happens until the count grows or loading ends.
                            LaunchedEffect(
                                key1 = state.items.size,
                                block = CoroutineLambda(onLoadMore, null, 0)
                            )
                        }
                    }
                }
            }

            // The title override is null when translation is off or the uuid has no entry in the
            // map.
            1 -> {
                val episode = items[idx] as TopEpisode
                val state = context as FollowUiState
                // As the follow page draws the row: the translated title while translation is on.
                followEpisodeRow(
                    episode = episode,
                    onClick = { (callback as (Any?) -> Unit)(episode) },
                    translatedTitle = state.translatedRecentEpisodeTitles[episode.uuid].takeIf { state.isRecentEpisodeTitleTranslated },
                    onPodcastClick = { (extra as (Any?) -> Unit)(episode.podcastUuid) }
                )
            }

            2 -> {
                val item = items[idx] as PlaybackHistoryItem
                // Kind 2: callback opens an entry, context deletes it, and extra is the list whose
                // size decides the divider.
                val onItemClick = callback as (PlaybackHistoryItem) -> Unit
                val onItemDelete = context as (PlaybackHistoryItem) -> Unit
                playbackHistoryRow(
                    item = item,
                    onClick = onItemClick,
                    onDelete = onItemDelete
                )
                if (idx < (extra as List<*>).size - 1) {
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
                    )
                }
            }

            else -> {
                // Any other kind: callback serves both tap and play, extra is the mutable state
                // handed to the delete action, and context is the list used for the divider.
                val onAction = callback as Function2<*, *, *>
                val metadata = items[idx] as OfflineEpisodeMetadata
                val episodeClick = SegmentActionLambda(2, metadata, onAction)
                val episodeDelete = SegmentActionLambda(3, metadata, extra as MutableState<*>)
                // onClick and onPlay invoke the same action object.
                OfflineEpisodeItem(offline = metadata, onClick = { episodeClick() }, onDelete = { episodeDelete() }, onPlay = { episodeClick() })
                val episodes = context as List<*>
                if (idx < episodes.lastIndex) {
                    OfflineDownloadDivider()
                }
            }
        }
    }
}
