/*
 * Sends a prebuilt follow request and maps the response to a Result, using the same checks as
 * playlist creation: a non-2xx status, an unsuccessful or data-less body, or a thrown exception
 * each produce a failure.
 */
package app.podcast.repository

import android.util.Log
import app.data.remote.ApiClient
import com.alderel.AIPodcast.data.models.AddFollowRequest
import com.alderel.AIPodcast.data.models.PodcastFollow

internal class FollowPodcastAction(
    private val request: AddFollowRequest,
) {
    suspend operator fun invoke(): Result<PodcastFollow> {
        return try {
            val response = ApiClient.getApi().addFollow(request)
            val http = response.raw()
            if (!http.isSuccessful) {
                val err = response.errorBody()?.string() ?: "HTTP ${http.code}"
                return Result.failure(Exception(err))
            }
            val body = response.body()
            val data = body?.data
            if (body?.success == true && data != null) {
                Result.success(data)
            } else {
                // Unlike the HTTP branch, the business-failure text comes from the body's message
                // field, with a fixed fallback when that field is null.
                Result.failure(Exception(body?.message ?: "关注播客失败"))
            }
        } catch (e: Exception) {
            Log.e("FollowRepository", "followPodcast failed", e)
            Result.failure(e)
        }
    }
}
