package app.data.remote

import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.PodcastEpisode

/**
 * The podcast and one page of its episodes (with-episodes endpoint).
 */
data class PodcastWithEpisodesResponse(
    val podcast: Podcast,
    val episodes: List<PodcastEpisode>
)
