package app.playback2

import kotlin.ranges.coerceIn

/**
 * Used as a transform on an EpisodeDownloadItem, replacing only its progress.
 */
internal class ProgressFractionUpdater(
    private val fraction: Double,
) : (EpisodeDownloadItem) -> EpisodeDownloadItem {
    override fun invoke(download: EpisodeDownloadItem): EpisodeDownloadItem =
        download.copy(progress = fraction.coerceIn(0.0, 1.0))
}
