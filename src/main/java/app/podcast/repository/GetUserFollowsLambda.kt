/*
 * Fetches a user's follows and recent episodes, caches them in the given FollowRepository, and
 * returns the data as a Result.
 */
package app.podcast.repository

import android.util.Log
import app.data.remote.ApiClient
import app.follow.FollowRepository
import com.alderel.AIPodcast.data.models.FollowsAndRecentResponse

internal class GetUserFollowsLambda(
    private val userId: String,
    private val repository: FollowRepository
) {
    suspend operator fun invoke(): Result<FollowsAndRecentResponse> {
        return try {
            val response = ApiClient.api.getFollows(userId)

            if (response.isSuccessful) {
                val body = response.body()
                // Both success true and non-null data are needed; otherwise the body's message
                // field or a fallback text becomes the error.
                if (body?.success == true && body.data != null) {
                    // Only a successful fetch writes the cache; if saveCache throws an Exception,
                    // the catch below returns it as a failure.
                    repository.saveCache(body.data.follows, body.data.recentEpisodes)
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.message ?: "获取关注列表失败"))
                }
            } else {
                val msg = response.errorBody()?.string() ?: "HTTP ${response.code()}"
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e("FollowRepository", "getUserFollows failed", e)
            Result.failure(e)
        }
    }
}
