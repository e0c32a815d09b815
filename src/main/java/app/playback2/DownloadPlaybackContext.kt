/*
 * Bundles an episode id, a Long generation and a player instance id into one value.
 */
package app.playback2

data class DownloadPlaybackContext(
    val episodeId: String,
    val generation: Long,
    val playerInstanceId: String,
)
