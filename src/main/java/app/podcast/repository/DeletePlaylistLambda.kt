/*
 * Asks the server to delete a user's playlist and turns every outcome, thrown exceptions included,
 * into a Result.
 */
package app.podcast.repository

import android.util.Log
import app.data.remote.ApiClient

internal class DeletePlaylistLambda(
    private val playlistId: String,
    private val userId: String
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            val response = ApiClient.api.deletePlaylist(userId, playlistId)

            if (response.isSuccessful) {
                val body = response.body()
                // A 2xx reply whose body is null, or whose success is not true, still counts as a
                // failure.
                if (body?.success == true) {
                    Result.success(Unit)
                } else {
                    Result.failure(Exception(body?.error ?: "删除失败"))
                }
            } else {
                // The raw error body text becomes the message; without an error body it reads like
                // "HTTP 404".
                val msg = response.errorBody()?.string() ?: "HTTP ${response.code()}"
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e("SavedEpisodesRepo", "deletePlaylist failed", e)
            Result.failure(e)
        }
    }
}
