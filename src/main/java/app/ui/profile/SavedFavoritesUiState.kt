package app.ui.profile

import app.common.TransformLambda
import app.util.episodeKey
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import com.alderel.AIPodcast.data.models.SavedEpisode

data class SavedFavoritesUiState(
    val playlists: List<PlaylistWithEpisodes> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val loadedUserId: String? = null
) {
    /**
     * Flattens all playlists in order, then dedupes by episodeKey, keeping the first occurrence.
     * No playlists gives an empty list.
     */
    fun distinctEpisodes(): ArrayList<SavedEpisode> {
        return playlists.asSequence()
            .flatMap { playlist -> playlist.episodes.asSequence() }
            .t(TransformLambda(7))
            .distinctBy { it.episodeKey() }
            .toCollection(ArrayList())
    }
}
