/*
 * Fetches a playlist's details and an episode's saved status in parallel, then writes both
 * outcomes into Compose state holders. A failed call clears the state it owns and adds its message
 * to one shared error string. The error and the loading flag are written only after both results
 * have been handled.
 */
package app.playlist

import androidx.compose.runtime.MutableState
import app.podcast.repository.SavedEpisodesRepository as LibraryService
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadPlaylistAction(
    repository: LibraryService,
    collectionId: String,
    args: PlaylistSelectorArgs,
    playlistState: MutableState<List<PlaylistWithEpisodes>>,
    isInListState: MutableState<Set<String>>,
    savedEpisodeIdsState: MutableState<Set<String>>,
    errorState: MutableState<String?>,
    isLoadingState: MutableState<Boolean>,
) {
    // Both requests start before either is awaited, so they run at the same time in the caller's
    // scope.
    val playlistDeferred = async { repository.fetchPlaylistDetail(collectionId) }
    val statusDeferred = async { repository.checkSavedEpisode(collectionId, args.podcastName, args.episode.name) }

    val episodesResult = playlistDeferred.await()
    val statusResult = statusDeferred.await()

    var errorMsg: String? = null
    episodesResult.onFailure { error ->
        playlistState.value = emptyList()
        errorMsg = error.message ?: "加载播放列表失败"
    }.onSuccess { result ->
        playlistState.value = result.orEmpty()
    }

    statusResult.onFailure { error ->
        isInListState.value = emptySet()
        savedEpisodeIdsState.value = emptySet()
        val statusError = error.message ?: "查询收藏状态失败"
        // When both calls fail, the messages are joined with a full-width semicolon, so errors A
        // and B give "A；B". A status failure on its own gives just its own message.
        errorMsg = errorMsg?.let { "$it；$statusError" } ?: statusError
    }.onSuccess { status ->
        isInListState.value = status.listIds.toSet()
        // Both sets receive the same ids from the status result.
        savedEpisodeIdsState.value = status.listIds.toSet()
    }

    // Each failure path falls back to a non-null message, so null here means both calls succeeded.
    errorState.value = errorMsg
    isLoadingState.value = false
}
