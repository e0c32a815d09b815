package app.playback2

import kotlin.ranges.coerceIn

/**
 * Used as a transform on an ActiveDownload, replacing only its progress.
 */
internal class ProgressFractionUpdater(
    private val fraction: Double,
) : (ActiveDownload) -> ActiveDownload {
    override fun invoke(download: ActiveDownload): ActiveDownload =
        download.copy(progress = fraction.coerceIn(0.0, 1.0))
}
