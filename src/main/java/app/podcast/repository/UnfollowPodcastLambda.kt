/*
 * Sends the given request to unfollow a podcast and maps the outcome to a Result of Unit;
 * exceptions are logged and returned, not thrown.
 */
package app.podcast.repository

import android.util.Log
import app.data.remote.ApiClient
import com.alderel.AIPodcast.data.models.RemoveFollowRequest

internal class UnfollowPodcastLambda(
    private val request: RemoveFollowRequest
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            val response = ApiClient.api.removeFollow(request)

            if (response.isSuccessful) {
                val body = response.body()
                if (body?.success == true) {
                    Result.success(Unit)
                } else {
                    // Here the body's message field supplies the failure text, while the playlist
                    // and saved-episode calls read error instead.
                    Result.failure(Exception(body?.message ?: "取消关注失败"))
                }
            } else {
                // For a non-2xx reply the raw error body is the message, or "HTTP 500" style text
                // when there is none.
                val msg = response.errorBody()?.string() ?: "HTTP ${response.code()}"
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e("FollowRepository", "unfollowPodcast failed", e)
            Result.failure(e)
        }
    }
}
