package app.podcast.repository

import app.data.remote.TaddyGraphQLService
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.TopPodcast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Taddy播客仓库
 * Taddy Podcast Repository
 *
 * 提供播客相关的数据访问功能
 * Provides data access for podcasts
 */
class PodcastRepository2(mode: Int = 0) {
    /**
     * Both branches build a TaddyGraphQLService, so mode does not change which service is used.
     */
    val service= when (mode) {
        1->TaddyGraphQLService()
        else -> TaddyGraphQLService()
    }

    /**
     * 根据类目获取热门集数
     *
     * @param category 主类目
     * @param offset 起始索引
     * @param limit 加载集数上限
     */
    suspend fun fetchHotEpisodes(
        category: String,
        offset: Int,
        limit: Int
    ):Result<List<TopPodcast>> {

        // 最后一个参数选择查询类型
        return withContext(
            Dispatchers.IO, PodcastQueryLambda(this, category, offset, limit, null, 1) as suspend CoroutineScope.() -> Result<List<TopPodcast>>)

    }
    /**
     * 根据类目获取最新集数
     *
     * @param category 主类目
     * @param offset 起始索引
     * @param limit 加载集数上限
     */
    suspend fun fetchLatestEpisodes(
        category: String,
        offset: Int,
        limit: Int
    ):Result<List<TopPodcast>> {

        // The last PodcastQueryLambda argument selects the ranking: 1 by genre (hot), 0 by country
        // (latest), 2 by language (fetchEpisodesByMode). The three methods differ only in that value.
        return withContext(
            Dispatchers.IO, PodcastQueryLambda(this, category, offset, limit, null, 0) as suspend CoroutineScope.() -> Result<List<TopPodcast>>)

    }

    /**
     * 根据类目获取集数列表
     *
     * @param category 主类目
     * @param offset 起始索引
     * @param limit 加载集数上限
     */
    suspend fun fetchEpisodesByMode(
        category: String,
        offset: Int,
        limit: Int
    ):Result<List<TopPodcast>> {

        return withContext(
            Dispatchers.IO, PodcastQueryLambda(this, category, offset, limit, null, 2) as suspend CoroutineScope.() -> Result<List<TopPodcast>>)

    }
    suspend fun search(
        query: String,
        podcastPage: Int,
        episodePage: Int,
        podcastLimit: Int,
        episodeLimit: Int
    ) :Result<SearchResult> {
        // Every fetch here switches to Dispatchers.IO, so callers may invoke these from the main
        // thread.
        return withContext(
            Dispatchers.IO
        ) {  runCatching { service.searchPodcastsAndEpisodes(query, podcastPage, episodePage, podcastLimit, episodeLimit, null).let { SearchResult(it.first, it.second) } } }

    }

    /**
     * 获取指定播客的剧集列表
     * Get episodes for a podcast
     */
     suspend fun fetchPodcastDetails(
        query: String,
        page: Int,
        pageSize: Int
    ) :Result<List<*>> {
        return withContext(
            Dispatchers.IO
        ) {  EpisodePageLambda(0, query, page, pageSize, this@PodcastRepository2)(this) }

    }

    /**
     * 在指定播客内搜索剧集
     * Search the episodes of one podcast
     */
     suspend fun loadEpisodes(
        page: Int,
        pageSize: Int,
        query: String,
        podcastUuid: String
    ):Result<List<TopEpisode>>{
        // Searches query among the episodes of one podcast only.
        return withContext(
            Dispatchers.IO
        ) {  EpisodeQueryLambda(query, this@PodcastRepository2, page, pageSize, podcastUuid)(this) }

    }

    /**
     * 获取播客的最新剧集列表（分页）
     * Get latest episodes for a podcast (paginated)
     *
     * @param query 播客标识
     * @param page 页码
     * @param pageSize 每页数量
     */
     suspend fun fetchPodcastFeed(
        query: String,
        page: Int,
        pageSize: Int
    ):Result<List<Podcast>> {

        // Uses the same lambda as fetchPodcastDetails, but with flag 1 instead of 0.
        return withContext(
            Dispatchers.IO
        ) {  EpisodePageLambda(1, query, page, pageSize, this@PodcastRepository2)(this) as Result<List<Podcast>> }

    }
}
