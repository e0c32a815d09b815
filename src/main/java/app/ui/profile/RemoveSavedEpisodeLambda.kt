/*
 * Removes one saved episode through the repository and marks it as being removed while the request
 * runs. It then shows a toast, and on success it also reloads the episode list and the saved
 * playlists.
 */
package app.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.podcast.repository.SavedEpisodesRepository
import com.alderel.AIPodcast.data.models.RemoveSavedEpisodeRequest
import com.alderel.AIPodcast.data.models.SavedEpisode

suspend fun removeSavedEpisodeLambda(
    episode: SavedEpisode,
    repository: SavedEpisodesRepository,
    userId: String,
    authToken: String?,
    isRemovingKey: MutableState<String?>,
    context: Context,
    errorMessageState: MutableState<String?>,
    episodeListState: MutableState<List<SavedEpisode>>,
    isLoadingState: MutableState<Boolean>
) {
    isRemovingKey.value = buildSavedKey(episode)
    val result = repository.removeSavedEpisode(
        RemoveSavedEpisodeRequest(userId, episode.podcastName, episode.episodeName, authToken),
    )
    // The marker is cleared before the result is checked, so it goes away on both success and
    // failure.
    isRemovingKey.value = null
    result
        .onSuccess {
            Toast.makeText(context, "已移除", Toast.LENGTH_SHORT).show()
            // The list is reloaded from the repository instead of dropping the item locally, so it
            // shows what the repository returns.
            loadPlaylistEpisodes(repository, errorMessageState, episodeListState, authToken, isLoadingState, userId)
            SavedPlaylistManager.fetchPlaylists(userId)
        }
        .onFailure { error -> Toast.makeText(context, error.message ?: "移除失败", Toast.LENGTH_SHORT).show() }
}
