/*
 * Immutable snapshot of one episode download: its target, status, progress, optional message and
 * three failure flags.
 */
package app.playback2

data class EpisodeDownloadItem(
    val target: EpisodeDownloadTarget,
    val phase: DownloadStatus,
    val progress: Double = 0.0,
    val message: String? = null,
    val requiresUpgrade: Boolean = false,
    val isTimeQuotaExceeded: Boolean = false,
    val isSharedPlaybackFailure: Boolean = false,
)
