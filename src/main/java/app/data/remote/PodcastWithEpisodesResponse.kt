package app.data.remote

import com.alderel.AIPodcast.data.models.Podcast

/**
 * The element type of episodes is not fixed, so readers must check each item's type.
 */
data class PodcastWithEpisodesResponse(
    val podcast: Podcast,
    val episodes: List<*>
)
