/*
 * Renders one row of a lazy list of saved episodes: the episode at the given index, with click and
 * long-click handlers. The row is marked selected when its key matches the shared selected-id
 * state. A divider follows unless the row is the last of the UI state's distinct episodes.
 */
package app.ui.profile

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alderel.AIPodcast.data.models.SavedEpisode
import kotlinx.coroutines.CoroutineScope

internal class SavedEpisodeItemContent(
    private val episodes: ArrayList<SavedEpisode>,
    private val onEpisodeClick: Function2<*, *, *>,
    private val sourceId: String,
    private val context: Context,
    private val scope: CoroutineScope,
    private val episodeList: SavedFavoritesUiState,
    private val selectedIdState: MutableState<String?>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within episodes, or the list access throws.
        val episode = episodes[index]
        // Selection compares this key with selectedIdState's value, not the episode objects.
        val episodeKey = buildSavedKey(episode)
        SavedFavoritesScreens.SavedEpisodeItem(
            episode = episode,
            isSelected = selectedIdState.value == episodeKey,
            onClick = OpenEpisodeAction(onEpisodeClick, episode, 0) as () -> Unit,
            onLongClick = SavedEpisodeActionHandler(sourceId, context, scope, episode, selectedIdState)
        )
        // The bound comes from distinctEpisodes() of the UI state, not episodes.size; with 3
        // distinct episodes, indexes 0 and 1 get a divider and index 2 does not.
        if (index < episodeList.distinctEpisodes().size - 1) {
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
            )
        }
    }
}
