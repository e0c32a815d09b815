package app.podcast.repository

import app.data.remote.TaddyGraphQLService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Taddy播客仓库
 * Taddy Podcast Repository
 *
 * 提供播客相关的数据访问功能
 * Provides data access for podcasts
 */
class PodcastRepository2(mode: Int) {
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
    ):Result<Any?> {

        // 最后一个参数选择查询类型
        return withContext(
            Dispatchers.IO
        ) {  EpisodePageLambda( this@PodcastRepository2,category , offset,limit,0)() }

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
    ):Result<Any?> {

        // The last EpisodePageLambda argument selects the query: 0 for hot, 1 for latest, 2 for
        // fetchEpisodesByMode. The three methods differ only in that value.
        return withContext(
            Dispatchers.IO
        ) {  EpisodePageLambda(this@PodcastRepository2, category , offset,limit,1)() }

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
    ):Result<Any?> {

        return withContext(
            Dispatchers.IO
        ) {  EpisodePageLambda( this@PodcastRepository2,category, offset,limit,2)() }

    }
    suspend fun searchEpisodes(
        query: String,
        limitPodcasts: Int,
        limitEpisodes: Int,
        page: Int,
        pageSize: Int
    ) :Result<Any?> {
        // Every fetch here switches to Dispatchers.IO, so callers may invoke these from the main
        // thread.
        return withContext(
            Dispatchers.IO
        ) {  SearchEpisodesLambda( this@PodcastRepository2,query,limitPodcasts,limitEpisodes,page,pageSize)() }

    }

    /**
     * 获取指定播客的剧集列表
     * Get episodes for a podcast
     */
     suspend fun fetchPodcastDetails(
        query: String,
        page: Int,
        pageSize: Int
    ) :Result<Any?> {
        return withContext(
            Dispatchers.IO
        ) {  PodcastFeedLambda(this@PodcastRepository2, query,page,pageSize,0)() }

    }

    /**
     * 获取指定播客及其剧集信息
     * Get podcast and its episodes
     *
     * @param sortOrder 排序方式：LATEST 或 OLDEST
     */
     suspend fun fetchPodcastWithEpisodes(
        page: Int,
        pageSize: Int,
        uid: String,
        sortOrder: String
    ):Result<Any?>{
        // sortOrder is passed through unchanged. EpisodeQueryLambda takes uid before page, unlike
        // this method's parameter order.
        return withContext(
            Dispatchers.IO
        ) {  EpisodeQueryLambda(this@PodcastRepository2, uid,page,pageSize,sortOrder)() }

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
    ):Result<Any?> {

        // Uses the same lambda as fetchPodcastDetails, but with flag 1 instead of 0.
        return withContext(
            Dispatchers.IO
        ) {  PodcastFeedLambda(this@PodcastRepository2,query,page,pageSize,1)() }

    }
}
