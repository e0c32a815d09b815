/*
 * Loads one podcast plus a page of its episodes from repository.dataSource, after normalising the
 * sort order to OLDEST or LATEST. The response is split into podcast and episodes, and each
 * non-null episode description is passed to HtmlText.summarize. The pair is then repackaged into a
 * new PodcastWithEpisodesResponse. Any Exception is logged and returned as Result.failure, so
 * callers handle errors through the Result rather than with try/catch.
 */
package app.podcast.repository

import android.util.Log
import app.data.remote.PodcastWithEpisodesResponse
import app.textpreview.HtmlText

/**
 * 获取指定播客及其剧集信息
 * Get podcast and its episodes
 *
 * @param podcastUid 播客UUID
 * @param sortOrder 排序方式：LATEST 或 OLDEST
 * @param page 页码
 * @param pageSize 每页数量
 */
class PodcastWithEpisodesLambda(
    private val sortOrder: String,
    private val repository: PodcastRepository3,
    private val podcastUid: String,
    private val page: Int,
    private val pageSize: Int
) {
    suspend operator fun invoke(): Result<PodcastWithEpisodesResponse> {
        // The sort order is matched case-insensitively, so "Oldest" gives OLDEST, while any other
        // text, including an empty or misspelled value, falls back to LATEST.
        return try {
            // 转换排序方式为API期望的大写格式
            val apiSortOrder = if (sortOrder.lowercase() == "oldest")
                "OLDEST"
            else
                "LATEST"
            Log.d("PodcastRepository", "调用 Taddy GraphQL API...")

            val response = repository.dataSource.getPodcastWithEpisodes(
                podcastUuid = podcastUid,
                sortOrder = apiSortOrder,
                page = page,
                limitPerPage = pageSize
            )
            // This destructuring relies on the response exposing component1 and component2, in
            // podcast-then-episodes order.
            val (podcast, episodes) = response
            // 预生成章节摘要
            episodes.forEach { episode ->
                episode.description?.let { desc ->
                    HtmlText.summarize(desc)
                }
            }

            Log.d("PodcastRepository", "✅ 数据获取成功！")
            Log.d("PodcastRepository", "播客: ${podcast.name}")
            Log.d("PodcastRepository", "集数数量: ${episodes.size}")

            Result.success(
                PodcastWithEpisodesResponse(
                    podcast = podcast,
                    episodes = episodes
                )
            )

        } catch (e: Exception) {
            Log.e("PodcastRepository", "❌ getPodcastWithEpisodes 发生异常！", e)
            Log.e("PodcastRepository", "异常类型: ${e.javaClass.simpleName}")
            Log.e("PodcastRepository", "异常信息: ${e.message}")
            e.printStackTrace()
            Result.failure(e)
        }
    }
}
