package app.ui.profile

import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import com.alderel.AIPodcast.data.models.SavedEpisode

data class SavedFavoritesUiState(
    val playlists: List<PlaylistWithEpisodes> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val loadedUserId: String? = null
) {
    /**
     * Flattens all playlists, newest saved first, then dedupes by buildSavedKey, keeping the first
     * occurrence. No playlists gives an empty list.
     */
    fun distinctEpisodes(): ArrayList<SavedEpisode> {
        return playlists.asSequence()
            .flatMap { playlist -> playlist.episodes.asSequence() }
            .sortedByDescending { it.savedAt }
            .distinctBy { buildSavedKey(it) }
            .toCollection(ArrayList())
    }
}
