/*
 * Holds the user, episode and podcast details needed to open the playlist selector.
 */
package app.playlist

import com.alderel.AIPodcast.data.models.TopEpisode

data class PlaylistSelectorArgs(
    val userId: String,
    val episode: TopEpisode,
    val podcastName: String,
    val podcastImageUrl: String?,
    val podcastRssUrl: String?,
    val podcastUuid: String?,
)
