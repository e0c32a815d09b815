/*
 * Stores a loaded payload in the service after confirming that the request is still current. Mode
 * 0 treats the payload as chapters for fullSegmentListState and logs the count and first title;
 * any other mode stores it as timing segments. The casts are unchecked, so element types are not
 * verified here.
 */
package app.playback2

import android.util.Log
import com.alderel.AIPodcast.data.models.Chapter
import com.alderel.AIPodcast.data.models.TimingSegment

@Suppress("UNCHECKED_CAST")
internal suspend fun chapterLoadJob(mode: Int, service: AudioPlayerService, request: DualResourceContext, payload: List<*>): Any? {
    return when (mode) {
        0 -> {
            service.checkLoadStillCurrent(request)

            service.fullSegmentListState.value = payload as List<Chapter>
            Log.d("AudioPlayerService", "✅ 章节加载成功，共 ${payload.size} 条")

            payload.firstOrNull()?.let { chapter ->
                Log.d("AudioPlayerService", "   - 第一个章节: ${chapter.title}")
            }
        }
        else -> {
            service.checkLoadStillCurrent(request)

            service.timingSegments = payload as List<TimingSegment>
            Unit
        }
    }
}
