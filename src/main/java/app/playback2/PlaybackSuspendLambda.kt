/*
 * Provides two suspend helpers that drive Compose MutableState holders for a playlist picker.
 * saveSelectedPlaylist requires both args and a non-blank podcast name. It marks the selection,
 * clears the message and delegates the save to savePodcastToPlaylists. Otherwise it shows an error
 * and clears the selection. loadPlaylistForArgs needs a user id, uses the given list when a
 * playlist is supplied, and fetches from the repository only when the cached state is empty.
 */
package app.playback2

import android.os.SystemClock
import android.util.Log
import androidx.compose.runtime.MutableState
import app.podcast.repository.SavedEpisodesRepository
import app.favorites.loadPlaylistEpisodes
import app.playlist.PlaylistSelectorArgs
import app.playlists.savePodcastToPlaylists
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import com.alderel.AIPodcast.data.models.TimingSegment
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.net.URL
import java.util.concurrent.CancellationException

private const val TAG = "AudioPlayerService"

suspend fun saveSelectedPlaylist(
    podcastName: String?,
    args: PlaylistSelectorArgs?,
    selectedState: MutableState<Boolean>,
    messageState: MutableState<String?>,
    playlistsState: MutableState<List<PlaylistWithEpisodes>>,
    repository: SavedEpisodesRepository,
    collectionIdsState: MutableState<List<String>>,
    savedState: MutableState<Boolean>,
) {
    if (args != null && !podcastName.isNullOrBlank()) {
        // The flag goes true before saving starts, and selectedState is also passed to the save
        // call, which may change it again.
        selectedState.value = true
        messageState.value = null
        // coroutineScope does not return until the save and any coroutines it starts here have
        // finished, and it rethrows their failure.
        coroutineScope {
            savePodcastToPlaylists(
                playlistsState,
                collectionIdsState,
                savedState,
                messageState,
                selectedState,
                podcastName,
                args,
                repository,
            )
        }
    } else {
        // This branch covers null args as well as a null or blank podcast name.
        messageState.value = "缺少播客信息，暂时无法收藏"
        selectedState.value = false
    }
}

suspend fun loadPlaylistForArgs(
    userId: String?,
    playlist: PlaylistWithEpisodes?,
    playlists: List<PlaylistWithEpisodes>,
    playlistsState: MutableState<List<PlaylistWithEpisodes>>,
    messageState: MutableState<String?>,
    repository: SavedEpisodesRepository,
    loadingState: MutableState<Boolean>,
    podcastName: String,
) {
    if (!userId.isNullOrBlank()) {
        // The playlist is only checked for presence, and the separate playlists list is what gets
        // stored.
        if (playlist != null) {
            playlistsState.value = playlists
            messageState.value = null
        } else if (playlistsState.value.isEmpty()) {
            loadPlaylistEpisodes(
                repository,
                loadingState,
                messageState,
                podcastName,
                playlistsState,
                userId,
            )
        }
    } else {
        // Without a user, any cached playlists are cleared so they are not shown.
        playlistsState.value = emptyList()
        messageState.value = "请先登录"
    }
}
