/*
 * Fetches one podcast's details by id from the repository data source, logs success with the
 * podcast name or logs the exception, and returns the outcome as a Result.
 */
package app.podcast.repository

import android.util.Log
import com.alderel.AIPodcast.data.models.Podcast
import kotlinx.coroutines.CoroutineScope

internal class PodcastDetailFetchLambda(@JvmField val repository: PodcastRepository3, @JvmField val _podcastId: String) {
    suspend operator fun CoroutineScope.invoke(): Result<Podcast> {
        // Only Exception subclasses become a failure; Errors still propagate to the caller.
        return try {
            val podcast = repository.dataSource.getPodcastDetails(_podcastId)
            Log.d("PodcastRepository", "✅ 获取播客详情成功: " + podcast.name)
            Result.success(podcast)
        } catch (e: Exception) {
            Log.e("PodcastRepository", "❌ 获取播客详情失败", e)
            Result.failure(e)
        }
    }
}
