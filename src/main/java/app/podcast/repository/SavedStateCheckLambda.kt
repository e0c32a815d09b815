/*
 * Asks the backend whether one episode is saved for a user and in which lists, and returns the
 * answer as a Result. Build the object with the three ids, then call invoke from a coroutine.
 * Exceptions are logged and returned rather than thrown.
 */
package app.podcast.repository

import android.util.Log
import app.data.remote.ApiClient
import com.alderel.AIPodcast.data.models.CheckSavedStateRequest
import com.alderel.AIPodcast.data.models.SavedEpisodeState

class SavedStateCheckLambda(
        val userId: String,
        val episodeId: String,
        val podcastId: String,
) {
    suspend fun invoke(): Result<SavedEpisodeState> {
        return try {
            // podcastId goes into podcastName and episodeId into episodeName, and a fresh API
            // reference is fetched on every call.
            val response =
                    ApiClient.getApi()
                            .checkSavedState(
                                    CheckSavedStateRequest(
                                            userId = userId,
                                            podcastName = podcastId,
                                            episodeName = episodeId
                                    )
                            )
            if (!response.isSuccessful) {
                // Text from the error body wins. The status-based message is used only when that
                // is null.
                val message = response.errorBody()?.string() ?: "HTTP ${response.code()}"
                return Result.failure(Exception(message))
            }
            val body = response.body()
            // A 2xx reply with success false fails with the server's error, or with the Chinese
            // fallback text when error is null.
            if (body == null || !body.success) {
                return Result.failure(
                        Exception(body?.error ?: "查询收藏状态失败")
                )
            }
            // Only the saved and lists fields of the body are copied into the result.
            Result.success(SavedEpisodeState(saved = body.saved, lists = body.lists))
        } catch (e: Exception) {
            Log.e("SavedEpisodesRepo", "checkEpisodeSavedState failed", e)
            Result.failure(e)
        }
    }
}
