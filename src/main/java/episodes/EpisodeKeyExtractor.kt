package episodes

import com.alderel.AIPodcast.data.models.SavedEpisode

/** List keys for saved episodes: one saved row, the same episode saved at another time is another row. */
object EpisodeKeyExtractor {
    fun keyFor(episode: SavedEpisode): String = "${episode.podcastName}\n${episode.episodeName}\n${episode.savedAt}"
}
