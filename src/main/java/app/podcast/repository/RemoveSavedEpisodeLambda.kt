/*
 * Sends the given request to remove a saved episode and reduces the reply to a Result of Unit,
 * where failures carry the server's error text, the raw error body, or an "HTTP <code>" message.
 */
package app.podcast.repository

import android.util.Log
import app.data.remote.ApiClient
import com.alderel.AIPodcast.data.models.RemoveSavedEpisodeRequest

internal class RemoveSavedEpisodeLambda(
    private val request: RemoveSavedEpisodeRequest
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            val response = ApiClient.api.deleteSavedEpisode(request)

            if (response.isSuccessful) {
                val body = response.body()
                // A 2xx reply still fails if the body is null or success is not true.
                if (body?.success == true) {
                    Result.success(Unit)
                } else {
                    Result.failure(Exception(body?.error ?: "取消收藏失败"))
                }
            } else {
                val msg = response.errorBody()?.string() ?: "HTTP ${response.code()}"
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e("SavedEpisodesRepo", "removeSavedEpisode failed", e)
            Result.failure(e)
        }
    }
}
