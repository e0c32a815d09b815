/*
 * Loads one page of a podcast's episodes from the repository data source in the requested order
 * and passes each non-null description through HtmlText.summarize. It then logs the episode count
 * and returns the list as a Result, while exceptions are logged and returned as a failure.
 */
package app.podcast.repository

import android.util.Log
import app.textpreview.HtmlText
import com.alderel.AIPodcast.data.models.PodcastEpisode
import kotlinx.coroutines.CoroutineScope

internal class PodcastEpisodesFetchLambda(@JvmField val sortOrder: String, @JvmField val repository: PodcastRepository3, @JvmField val _podcastId: String, @JvmField val page: Int, @JvmField val pageSize: Int) {
    suspend operator fun CoroutineScope.invoke(): Result<ArrayList<PodcastEpisode>> {
        return try {
            // The match ignores case, so "Oldest" maps to OLDEST, while any other value, such as
            // "newest", falls back to LATEST.
            val sort = if (sortOrder.lowercase().equals("oldest")) "OLDEST" else "LATEST"
            val episodes = repository.dataSource.getPodcastEpisodes(page, pageSize, _podcastId, sort)
            for (episode: PodcastEpisode in episodes) {
                val rawDesc = episode.description
                if (rawDesc != null) {
                    // return value is not used
                    HtmlText.summarize(rawDesc)
                }
            }
            Log.d("PodcastRepository", "✅ 获取播客集数成功, 找到 " + episodes.size + " 集")
            Result.success(episodes)
        } catch (e: Exception) {
            Log.e("PodcastRepository", "❌ 获取播客集数失败", e)
            Result.failure(e)
        }
    }
}
