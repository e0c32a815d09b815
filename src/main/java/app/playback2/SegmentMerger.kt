package app.playback2

import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.TimingSegment

/** Segment lookups shared by the alternating coordinator and the subtitle sort. */
object SegmentMerger {
    /**
     * The segment whose range in [language] holds [time]; the segment [skipId] (the one just left)
     * is passed over, so a time on its boundary resolves to the following segment.
     */
    fun matchSegment(time: Double, language: AudioLanguage, segments: List<TimingSegment>, skipId: Int?): TimingSegment? =
        segments.firstOrNull { seg ->
            val (start, end) = when (language) {
                AudioLanguage.ORIGINAL -> seg.originalStart to seg.originalEnd
                AudioLanguage.CHINESE -> seg.chineseStart to seg.chineseEnd
            }
            seg.id != skipId && time >= start && time < end
        }

    /** Orders by the start time in [language]; equal starts by index. */
    fun compareFullMappingSegments(a: FullMappingSegment, b: FullMappingSegment, language: AudioLanguage): Int {
        val cmp = when (language) {
            AudioLanguage.ORIGINAL -> a.englishStartTime.compareTo(b.englishStartTime)
            AudioLanguage.CHINESE -> a.chineseStartTime.compareTo(b.chineseStartTime)
        }
        return if (cmp != 0) cmp else (a.index ?: 0).compareTo(b.index ?: 0)
    }
}
