package app.podcast.repository

import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * 搜索结果（搜索播客）
 */
data class SearchResult(
    val podcasts: List<Podcast>,
    val episodes: List<TopEpisode>
)
