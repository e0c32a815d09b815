package app.util

/** Playback times as text: seconds to "mm:ss", or "h:mm:ss" from one hour on. */
object DurationFormatter {
    fun format(seconds: Double): String {
        val total = if (seconds.isNaN()) 0L else seconds.toLong().coerceAtLeast(0L)
        val hours = total / 3600
        val minutes = (total % 3600) / 60
        val secs = total % 60
        return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, secs) else "%02d:%02d".format(minutes, secs)
    }
}

/** The position and remaining-time labels of the playback screen. */
fun formatPlaybackTime(seconds: Double): String = DurationFormatter.format(seconds)
