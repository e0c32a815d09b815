/*
 * Wraps the saved-episode and playlist endpoints as suspend calls that each run on Dispatchers.IO
 * and return a Result instead of throwing. Most methods take one path: call the API, turn a
 * non-2xx response into a failure carrying the error body or the HTTP code, then accept the body
 * only when its success flag is set, else fail with the server's error or a fixed fallback text.
 * Exceptions are logged and returned as failures. The class holds no state; creating and deleting
 * playlists are handed to separate action objects.
 */
package app.podcast.repository

import android.util.Log
import app.data.remote.ApiClient
import com.alderel.AIPodcast.data.models.CheckSavedStateRequest
import com.alderel.AIPodcast.data.models.Playlist
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import com.alderel.AIPodcast.data.models.RemoveSavedEpisodeRequest
import com.alderel.AIPodcast.data.models.RenamePlaylistRequest
import com.alderel.AIPodcast.data.models.SaveEpisodeRequest
import com.alderel.AIPodcast.data.models.SavedEpisode
import com.alderel.AIPodcast.data.models.SavedEpisodeState
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SavedEpisodesRepository {

    /**
     * A getter rather than a stored field, so every use calls ApiClient.getApi() again instead of
     * keeping one instance.
     */
    private val api get() = ApiClient.getApi()

    /**
     * Copies a TopEpisode into a save request for the given playlist, always with null as the
     * third field. A missing episode image falls back to the podcast image, and an empty
     * podcastUuid is sent as null rather than as an empty string.
     */
    suspend fun addEpisodeToPlaylist(
        userId: String,
        playlistId: String,
        episode: TopEpisode
    ): Result<SavedEpisode?> = withContext(Dispatchers.IO) {
        try {
            val resp = api.saveEpisode(SaveEpisodeRequest(userId, playlistId, null, episode.podcastName.orEmpty(), episode.name,
                episode.description, episode.guid, episode.audioUrl, episode.podcastRssUrl, episode.imageUrl ?: episode.podcastImageUrl,
                episode.podcastUuid.ifEmpty { null }, episode.uuid))
            if (!resp.isSuccessful) {
                // return@withContext leaves only the IO block, so this failure becomes the
                // method's result; with no error body the message reads like "HTTP 500".
                return@withContext Result.failure(Exception(resp.errorBody()?.string() ?: "HTTP ${resp.code()}"))
            }
            val body = resp.body()
            // A 2xx reply can still report failure through its success flag, so a missing body and
            // success=false both land in the else branch.
            if (body != null && body.success) {
                Result.success(body.data)
            } else {
                // The server's error text wins; the fixed fallback is used only when the body is
                // missing or carries no error.
                Result.failure(Exception(body?.error ?: "添加失败"))
            }
        } catch (e: Exception) {
            // Errors from the request and from reading the error body are both caught here, so
            // they reach the caller as a failed Result rather than a thrown exception.
            Log.e("SavedEpisodesRepo", "addEpisodeToPlaylist failed", e)
            Result.failure(e)
        }
    }

    suspend fun checkSavedEpisode(
        userId: String,
        podcastName: String,
        episodeName: String
    ): Result<SavedEpisodeState> = withContext(Dispatchers.IO) {
        try {
            // A saved episode is known by its podcast and episode names.
            val resp = api.checkSavedState(CheckSavedStateRequest(userId, podcastName, episodeName))
            if (!resp.isSuccessful) {
                return@withContext Result.failure(Exception(resp.errorBody()?.string() ?: "HTTP ${resp.code()}"))
            }
            val body = resp.body()
            if (body != null && body.success) {
                // Builds a SavedEpisodeState from the reply's saved flag and lists.
                Result.success(SavedEpisodeState(body.saved, body.lists))
            } else {
                Result.failure(Exception(body?.error ?: "检查失败"))
            }
        } catch (e: Exception) {
            Log.e("SavedEpisodesRepo", "checkSavedEpisode failed", e)
            Result.failure(e)
        }
    }

    suspend fun fetchPlaylistEpisodes(
        playlistId: String,
        userId: String
    ): Result<List<SavedEpisode>?> = withContext(Dispatchers.IO) {
        try {
            // The user's playlists come with their episodes; this one's are picked out below.
            val resp = api.getPlaylists(userId)
            if (!resp.isSuccessful) {
                return@withContext Result.failure(Exception(resp.errorBody()?.string() ?: "HTTP ${resp.code()}"))
            }
            val body = resp.body()
            if (body != null && body.success) {
                // Takes the first playlist whose listId matches. With no match, or with null data,
                // the call still succeeds with null, so callers must tell "not found" apart from
                // an empty list; for playlists [a, b] and playlistId c the result is
                // success(null).
                Result.success(body.data?.firstOrNull { it.list.listId == playlistId }?.episodes)
            } else {
                Result.failure(Exception(body?.error ?: "获取失败"))
            }
        } catch (e: Exception) {
            Log.e("SavedEpisodesRepo", "fetchPlaylistEpisodes failed", e)
            Result.failure(e)
        }
    }

    /**
     * Returns each of the user's playlists with its episodes, from the same endpoint that
     * fetchPlaylistEpisodes filters.
     */
    suspend fun fetchPlaylistDetail(
        userId: String
    ): Result<List<PlaylistWithEpisodes>?> = withContext(Dispatchers.IO) {
        try {
            val resp = api.getPlaylists(userId)
            if (!resp.isSuccessful) {
                return@withContext Result.failure(Exception(resp.errorBody()?.string() ?: "HTTP ${resp.code()}"))
            }
            val body = resp.body()
            if (body != null && body.success) {
                Result.success(body.data)
            } else {
                Result.failure(Exception(body?.error ?: "获取失败"))
            }
        } catch (e: Exception) {
            Log.e("SavedEpisodesRepo", "getUserPlaylists failed", e)
            Result.failure(e)
        }
    }

    suspend fun removeSavedEpisode(
        request: RemoveSavedEpisodeRequest
    ): Result<Int> = withContext(Dispatchers.IO) {
        try {
            val resp = api.deleteSavedEpisode(request)
            if (!resp.isSuccessful) {
                return@withContext Result.failure(Exception(resp.errorBody()?.string() ?: "HTTP ${resp.code()}"))
            }
            val body = resp.body()
            if (body != null && body.success) {
                // The server's removed value is passed on as is; a successful reply is not checked
                // for a nonzero value.
                Result.success(body.removed)
            } else {
                Result.failure(Exception(body?.error ?: "移除失败"))
            }
        } catch (e: Exception) {
            Log.e("SavedEpisodesRepo", "removeSavedEpisode failed", e)
            Result.failure(e)
        }
    }

    /**
     * The return type is inferred as a Result of the playlist, unlike the other
     * methods.
     */
    suspend fun renamePlaylist(
        userId: String,
        playlistId: String,
        newName: String
    ) = withContext(Dispatchers.IO) {
        try {
            val resp = api.renamePlaylist(userId, playlistId, RenamePlaylistRequest(newName))
            if (!resp.isSuccessful) {
                return@withContext Result.failure(Exception(resp.errorBody()?.string() ?: "HTTP ${resp.code()}"))
            }
            val body = resp.body()
            // Succeeds only when the response carries the renamed playlist
            if (body != null && body.success && body.data?.playlist != null) {
                Result.success(body.data!!.playlist)
            } else {
                Result.failure(Exception(body?.error ?: "重命名失败"))
            }
        } catch (e: Exception) {
            Log.e("SavedEpisodesRepo", "renamePlaylist failed", e)
            Result.failure(e)
        }
    }

    /**
     * Unlike addEpisodeToPlaylist, sends a request the caller has already built, with no field
     * defaults applied here.
     */
    suspend fun saveEpisode(
        request: SaveEpisodeRequest
    ): Result<SavedEpisode?> = withContext(Dispatchers.IO) {
        try {
            val resp = api.saveEpisode(request)
            if (!resp.isSuccessful) {
                return@withContext Result.failure(Exception(resp.errorBody()?.string() ?: "HTTP ${resp.code()}"))
            }
            val body = resp.body()
            if (body != null && body.success) {
                Result.success(body.data)
            } else {
                Result.failure(Exception(body?.error ?: "收藏失败"))
            }
        } catch (e: Exception) {
            Log.e("SavedEpisodesRepo", "saveEpisode failed", e)
            Result.failure(e)
        }
    }

    /**
     * Delegates to CreatePlaylistAction, invoked at once on the IO dispatcher; its own code
     * produces the Result, with no logging or wrapping here.
     */
    suspend fun createPlaylist(userId: String, name: String): Result<Playlist> =
        withContext(Dispatchers.IO) { CreatePlaylistAction(userId, name)() }

    /**
     * DeletePlaylistLambda receives playlistId before userId, the reverse of this method's
     * parameter order.
     */
    suspend fun deletePlaylist(userId: String, playlistId: String): Result<Unit> =
        withContext(Dispatchers.IO) { DeletePlaylistLambda(playlistId, userId)() }
}
