/*
 * Renders one row of a saved-episode list. The row shows as selected when the shared selected key
 * matches the episode's key. A tap passes the podcast and episode names to the selection callback,
 * and a long press runs the actions built by createEpisodeRowActions from the shared state
 * holders. A divider follows every row except the last.
 */
package app.ui.profile

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.podcast.repository.SavedEpisodesRepository
import com.alderel.AIPodcast.data.models.SavedEpisode
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the list and all state holders so that each row can be rendered from just its index. The
 * MutableState fields are shared with the caller and passed on to the long-press actions.
 */
class SavedEpisodeItemContent2(
    private val episodes: List<SavedEpisode>,
    private val onEpisodeSelect: (String, String) -> Unit,
    private val userId: String,
    private val context: Context,
    private val scope: CoroutineScope,
    private val repository: SavedEpisodesRepository,
    private val authToken: String?,
    private val episodeListState: MutableState<List<SavedEpisode>>,
    private val selectedKeyState: MutableState<String?>,
    private val errorMessageState: MutableState<String?>,
    private val isLoadingState: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.EpisodeContent(index: Int) {
        // index must be within episodes, or this throws.
        val episode = episodes[index]
        val isSelected = selectedKeyState.value == buildSavedKey(episode)
        val onEpisodeClick = remember(onEpisodeSelect, episode) {
            { onEpisodeSelect(episode.podcastName, episode.episodeName) }
        }
        val onLongClick = remember(userId, context, scope, episode, repository, authToken, episodeListState) {
            createEpisodeRowActions(
                userId = userId,
                context = context,
                scope = scope,
                episode = episode,
                repository = repository,
                authToken = authToken,
                selectedKeyState = selectedKeyState,
                errorMessageState = errorMessageState,
                isLoadingState = isLoadingState,
                episodeListState = episodeListState
            )
        }

        SavedFavoritesScreens.SavedEpisodeItem(
            episode = episode,
            isSelected = isSelected,
            onClick = onEpisodeClick,
            onLongClick = onLongClick
        )

        // The check uses the current size of episodeListState, not episodes. With 3 episodes,
        // indices 0 and 1 get a divider and index 2 does not.
        if (index < episodeListState.value.size - 1) {
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
            )
        }
    }
}
