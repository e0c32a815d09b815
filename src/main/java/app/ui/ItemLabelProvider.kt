/*
 * Maps playback time to segment indices in one audio language, using either the Chinese or the
 * English start and end times. Start times are cleaned up and ordered by a sorted index list, so a
 * binary search can find the segment playing at a given second. The total duration is the largest
 * of the stated duration, any start time and any end time.
 */
package app.ui

import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.FullMappingSegment

class ItemLabelProvider(
    durationSeconds: Double,
    audioLanguage: AudioLanguage,
    segments: List<FullMappingSegment>,
) {
    private val startTimes: List<Double> =
        segments.map { segment ->
            val start =
                if (audioLanguage == AudioLanguage.CHINESE) segment.chineseStartTime else segment.englishStartTime
            // Non-finite and negative start times both become 0.0.
            start.finiteOrZero().coerceAtLeast(0.0)
        }

    private val sortedIndices: List<Int> =
        startTimes.indices.sortedBy { startTimes[it] }

    val totalDuration: Double =
        maxOf(
            durationSeconds.finiteOrZero().coerceAtLeast(0.0),
            startTimes.maxOrNull() ?: 0.0,
            segments.maxOfOrNull { segment ->
                val end =
                    if (audioLanguage == AudioLanguage.CHINESE) segment.chineseEndTime else segment.englishEndTime
                end.finiteOrZero().coerceAtLeast(0.0)
            } ?: 0.0,
        )

    fun indexAt(seconds: Double): Int? {
        if (sortedIndices.isEmpty()) return null
        val target = seconds.finiteOrZero()
        // Binary search: find last start time <= target
        var lo = 0
        var hi = sortedIndices.size
        while (lo < hi) {
            val mid = (lo + hi) / 2
            if (startTimes[sortedIndices[mid]] <= target) lo = mid + 1 else hi = mid
        }
        // If the target comes before every start, lo stays 0 and the earliest segment is returned.
        // For starts [0, 5, 12], seven seconds ends with lo=2, which gives the segment starting at
        // 5.
        return sortedIndices[(lo - 1).coerceAtLeast(0)]
    }

    /**
     * Looks up by original segment position, not sorted order. An index out of range gives 0.0.
     */
    fun timeAt(index: Int): Double = startTimes.getOrElse(index) { 0.0 }
}

// NaN and infinities count as zero
private fun Double.finiteOrZero(): Double = if (isFinite()) this else 0.0
