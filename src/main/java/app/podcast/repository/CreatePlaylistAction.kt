/*
 * Creates a playlist through the remote API and returns it as a Result instead of throwing. HTTP
 * errors, an unsuccessful or empty body, and thrown exceptions all become failures.
 */
package app.podcast.repository

import android.util.Log
import app.data.remote.ApiClient
import com.alderel.AIPodcast.data.models.CreatePlaylistRequest
import com.alderel.AIPodcast.data.models.Playlist

internal class CreatePlaylistAction(
    private val userId: String,
    private val name: String,
) {
    suspend operator fun invoke(): Result<Playlist> {
        return try {
            val response = ApiClient.getApi().createPlaylist(
                CreatePlaylistRequest(
                    userId,
                    name
                )
            )
            val http = response.raw()
            if (!http.isSuccessful) {
                // Uses the server's error body as the message and falls back to the status code,
                // e.g. "HTTP 500".
                val err = response.errorBody()?.string() ?: "HTTP ${http.code}"
                return Result.failure(Exception(err))
            }
            val body = response.body()
            val data = body?.data
            // Success needs both success == true and non-null data, so a null body counts as a
            // failure.
            if (body?.success == true && data != null) {
                Result.success(data)
            } else {
                Result.failure(Exception(body?.error ?: "创建播放列表失败"))
            }
        } catch (e: Exception) {
            Log.e("SavedEpisodesRepo", "createPlaylist failed", e)
            Result.failure(e)
        }
    }
}
