/*
 * Holds the signed-in user's saved playlists in one shared state flow and keeps it in step with
 * the server. ensurePlaylists loads only when needed, while fetchPlaylists does the actual load
 * under a mutex. Each remove, delete or rename call refreshes the lists only after the server
 * reports success. A fetch result that arrives after the user has signed out or switched accounts
 * is not written into the state.
 */
package app.ui.profile

import app.podcast.repository.SavedEpisodesRepository
import app.account.AppStores
import com.alderel.AIPodcast.data.models.RemoveSavedEpisodeRequest
import com.alderel.AIPodcast.data.models.SavedEpisode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex

object SavedPlaylistManager {
    private val api = SavedEpisodesRepository()
    internal val _state = MutableStateFlow(SavedFavoritesUiState())
    private val mutex = Mutex()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val playlistState: StateFlow<SavedFavoritesUiState> = _state

    // True while the signed-in user is still the one the playlists were requested for.
    fun isCurrentPlaylist(uid: String): Boolean {
        return AppStores.isLoggedIn.value && AppStores.userId.value == uid
    }

    suspend fun ensurePlaylists(uid: String) {
        val current = playlistState.value
        // This check reads state without the mutex. A user with no saved playlists keeps an empty
        // list, so every call for that user fetches again.
        if (current.loadedUserId != uid || current.playlists.isEmpty()) {
            fetchPlaylists(uid)
        }
    }

    suspend fun fetchPlaylists(uid: String) {
        // Serialises fetches so two refreshes, such as a rename and a screen load, cannot
        // interleave their state writes.
        mutex.lock()
        try {
            val prev = _state.value
            // The current lists stay on screen while the same user reloads, but they are cleared
            // at once on a user switch so the old account's items do not appear under the new one.
            val keep = prev.loadedUserId == uid
            _state.update {
                SavedFavoritesUiState(
                    playlists = if (keep) it.playlists else emptyList(),
                    isLoading = true,
                    errorMessage = null,
                    loadedUserId = uid
                )
            }
            try {
                // A successful result replaces the lists only if the user is still signed in as
                // uid, and a null list is stored as empty.
                api.fetchPlaylistDetail(uid).fold(onSuccess = { list ->
                    if (isCurrentPlaylist(uid)) {
                        _state.value = SavedFavoritesUiState(
                            playlists = list.orEmpty(),
                            isLoading = false,
                            errorMessage = null,
                            loadedUserId = uid
                        )
                    }
                }, onFailure = { e ->
                    if (isCurrentPlaylist(uid)) {
                        // On failure the existing lists stay and only an error message is added,
                        // with a fixed fallback message when the exception has none.
                        _state.update {
                            val keep = it.loadedUserId == uid
                            SavedFavoritesUiState(
                                playlists = if (keep) it.playlists else emptyList(),
                                isLoading = false,
                                errorMessage = e.message ?: "加载收藏失败",
                                loadedUserId = uid
                            )
                        }
                    }
                })
            } catch (e: CancellationException) {
                // Clear the loading flag before propagating the cancellation.
                _state.update { it.copy(isLoading = false) }
                throw e
            } finally {
                // Runs on every exit, so isLoading ends false even when the user changed and the
                // result was dropped above.
                _state.update { it.copy(isLoading = false) }
            }
        } finally {
            mutex.unlock()
        }
    }

    suspend fun removeSavedEpisode(uid: String, item: SavedEpisode): Result<Unit> {
        val request = RemoveSavedEpisodeRequest(
            uid,
            item.podcastName,
            item.episodeName,
            null
        )
        // fetchPlaylists runs inside onSuccess, so the caller resumes only after the refreshed
        // lists are in state. map then discards the success value and returns Unit.
        return api.removeSavedEpisode(request).onSuccess {
            fetchPlaylists(uid)
        }.map { }
    }

    suspend fun deletePlaylist(uid: String, listId: String): Result<Unit> {
        return api.deletePlaylist(uid, listId).onSuccess {
            fetchPlaylists(uid)
        }
    }

    suspend fun renamePlaylist(uid: String, listId: String, newName: String): Result<Unit> {
        return api.renamePlaylist(uid, listId, newName).onSuccess {
            fetchPlaylists(uid)
        }.map { }
    }
}
