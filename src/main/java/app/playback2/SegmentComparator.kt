/*
 * Orders timing or full-mapping segments by their start time in the chosen language, as a
 * two-argument function usable as a comparator. When kind is 0, the comparison is delegated to
 * SegmentMerger for full-mapping segments. Any other kind casts both arguments to TimingSegment,
 * compares the start for the language, and breaks ties by id so equal starts still sort
 * consistently. Arguments of the wrong type throw ClassCastException.
 */
package app.playback2

import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.TimingSegment

/**
 * 对 TimingSegment / FullMappingSegment 按语言对应时间排序
 */
class SegmentComparator(
    private val language: AudioLanguage,
    private val kind: Int   // 0=FullMapping, 1=Timing
) : (Any?, Any?) -> Int {
    override fun invoke(a: Any?, b: Any?): Int = when (kind) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            val sa = a as FullMappingSegment
            @Suppress("UNCHECKED_CAST")
            val sb = b as FullMappingSegment
            SegmentMerger.compareFullMappingSegments(sa, sb, language)
        }
        else -> {
            @Suppress("UNCHECKED_CAST")
            val sa = a as TimingSegment
            @Suppress("UNCHECKED_CAST")
            val sb = b as TimingSegment
            val ta = when (language) {
                AudioLanguage.ORIGINAL -> sa.originalStart
                AudioLanguage.CHINESE -> sa.chineseStart
            }
            val tb = when (language) {
                AudioLanguage.ORIGINAL -> sb.originalStart
                AudioLanguage.CHINESE -> sb.chineseStart
            }
            val cmp = ta.compareTo(tb)
            if (cmp == 0) sa.id.compareTo(sb.id) else cmp
        }
    }
}
