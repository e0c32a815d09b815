package app.ui.profile

/** Listening-time texts of the listening-duration page. */
object DurationFormatter {
    /** Podcast ids the podcast page can open; other ranking rows are not clickable. */
    val idRegex = Regex("[A-Za-z0-9][A-Za-z0-9_-]*")

    /**
     * A duration as (number, unit) parts in whole minutes: 3 h 25 min gives
     * [("3", "小时"), ("25", "分钟")], 40 s gives [("0", "分钟")].
     */
    fun formatDuration(durationMs: Long): List<Pair<String, String>> {
        val totalMinutes = durationMs.coerceAtLeast(0L) / 60_000L
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        return if (hours > 0) listOf(hours.toString() to "小时", minutes.toString() to "分钟") else listOf(minutes.toString() to "分钟")
    }
}

/** One (number, unit) part as plain text, e.g. "25分钟". */
fun renderDurationPart(part: Pair<String, String>): String = part.first + part.second
