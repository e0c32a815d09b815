/*
 * Fetches a user's playlists and returns the response data, typed only as Any, inside a Result,
 * with any failure turned into a failed Result.
 */
package app.podcast.repository

import android.util.Log
import app.data.remote.ApiClient

internal class GetUserPlaylistsLambda(
    private val userId: String
) {
    suspend operator fun invoke(): Result<Any> {
        return try {
            val response = ApiClient.api.getPlaylists(userId)

            if (response.isSuccessful) {
                val body = response.body()
                // Both success true and non-null data are needed; otherwise the body's error field
                // or a fallback text becomes the message.
                if (body?.success == true && body.data != null) {
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.error ?: "获取收藏列表失败"))
                }
            } else {
                val msg = response.errorBody()?.string() ?: "HTTP ${response.code()}"
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e("SavedEpisodesRepo", "getUserPlaylists failed", e)
            Result.failure(e)
        }
    }
}
