/*
 * Fetches one page of a category's hot episodes from repository.dataSource, passing category as
 * podcastUuid, offset as page and limit as limitPerPage. Each episode with a non-null description
 * is run through HtmlText.summarize, and its return value is not kept. An Exception from either
 * step is logged and returned as Result.failure instead of being thrown to the caller.
 */
package app.podcast.repository

import android.util.Log
import app.textpreview.HtmlText
import com.alderel.AIPodcast.data.models.PodcastHotEpisodesResponse

/**
 * 获取播客指定分类的热门集数
 *
 * @param category 分类名称
 * @param offset 起始索引
 * @param limit 加载集数上限
 */
class HotEpisodesLambda(
    private val repository: PodcastRepository3,
    private val category: String,
    private val offset: Int,
    private val limit: Int
) {
    suspend operator fun invoke(): Result<PodcastHotEpisodesResponse> {
        return try {
            val response = repository.dataSource.getPodcastHotEpisodes(
                podcastUuid = category,
                page = offset,
                limitPerPage = limit
            )

            // 预生成章节摘要
            response.episodes.forEach { episode ->
                episode.description?.let { desc ->
                    HtmlText.summarize(desc)
                }
            }

            Log.d("PodcastRepository", "✅ 获取播客热门集数成功, 找到 ${response.episodes.size} 集")
            Result.success(response)
        } catch (e: Exception) {
            Log.e("PodcastRepository", "❌ 获取播客热门集数失败", e)
            Result.failure(e)
        }
    }
}
