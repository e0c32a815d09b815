package app.playback2

/**
 * One download entry: its phase, progress, and the flags that explain why it stopped.
 */
data class EpisodeDownloadItem(
    val target: EpisodeDownloadTarget,
    val phase: DownloadStatus,
    val progress: Double,
    val message: String?,
    val requiresUpgrade: Boolean,
    val isTimeQuotaExceeded: Boolean,
    val isSharedPlaybackFailure: Boolean,
)
