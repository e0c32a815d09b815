/*
 * Holds the three ids that identify one episode, one of them optional.
 */
package app.playback2

data class EpisodeIdentity(
    val episodeUUID: String,
    val podcastUUID: String?,
    val guid: String
)
