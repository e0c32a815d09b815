/*
 * Alternates playback between the original and Chinese audio by switching just before the segment
 * being heard ends in the current language. scheduleBoundaryForCurrentLanguage reads position,
 * language and speed from the service and finds the segment with findSegmentAt. It then either
 * switches at once or posts a runnable on the main-thread handler: an inline lambda for original
 * to Chinese, a SwitchRunnable for Chinese to the next original segment. Each switch sets
 * switchInProgress and pendingSwitch before calling switchLanguageWithExactSeek, and in this file
 * only stop clears them.
 */
package app.playback2

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.TimingSegment
import java.lang.ref.WeakReference

internal class AlternatingCoordinator(service: AudioPlayerService) {

    /**
     * Held weakly so the coordinator does not keep the service reachable; each use calls get() and
     * stops on null.
     */
    val serviceRef: WeakReference<AudioPlayerService> = WeakReference(service)
    /**
     * Bound to the main looper, so posted switches run on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())
    var pendingRunnable: Runnable? = null
    var lastScheduledSegmentId: Int? = null
    // Id of the segment last switched from Chinese back to ORIGINAL; passed to the segment lookup.
    var lastProcessedSegmentId: Int? = null
    @Volatile var pendingSwitch = false
    /**
     * A switch that finds this true is skipped, whether it is immediate or posted; in this file
     * only stop sets it back to false.
     */
    @Volatile var switchInProgress = false

    /** Plans the switch at the end of the segment being heard. */
    fun start() = scheduleBoundaryForCurrentLanguage()

    /** Drops the planned switch. */
    fun stop() {
        cancelScheduledBoundary()
        switchInProgress = false
        pendingSwitch = false
    }

    fun cancelScheduledBoundary() {
        pendingRunnable?.let { handler.removeCallbacks(it); pendingRunnable = null; Log.d("AlternatingCoordinator", "🕒 段边界观察器已移除") }
        lastScheduledSegmentId = null
    }

    /**
     * Tries SegmentMerger.matchSegment first with lastProcessedSegmentId, then falls back to the
     * segment in the given language with the latest start not after time. With starts 0, 10 and
     * 20, time 15 returns the one at 10, time 25 the one at 20, and time -1 the one at 0. An empty
     * list gives null.
     */
    fun findSegmentAt(time: Double, language: AudioLanguage): TimingSegment? {
        val service = serviceRef.get() ?: return null
        val segments = service.timingSegments ?: return null
        val trust = lastProcessedSegmentId
        SegmentMerger.matchSegment(time, language, segments, trust)?.let { return it }
        val sorted = segments.sortedBy { seg ->
            when (language) {
                AudioLanguage.ORIGINAL -> seg.originalStart
                AudioLanguage.CHINESE -> seg.chineseStart
            }
        }
        var index = 0
        for (seg in sorted) {
            val start = when (language) {
                AudioLanguage.ORIGINAL -> seg.originalStart
                AudioLanguage.CHINESE -> seg.chineseStart
            }
            if (time < start) {
                return if (index == 0) sorted[0] else sorted[index - 1]
            }
            index++
        }
        return sorted.lastOrNull()
    }

    /**
     * Cancels any pending switch, then, if alternating is enabled, plans one 0.12 s before the
     * current segment's end in the playing language, with the delay scaled by playback speed.
     */
    fun scheduleBoundaryForCurrentLanguage() {
        val service = serviceRef.get() ?: return
        cancelScheduledBoundary()
        if (!service.isAlternatingEnabled()) {
            Log.d("AlternatingCoordinator", "⏭️ [后台调试] 交替播放未启用，跳过调度")
            return
        }

        val currentSec = (service.positionAlias.value as Number).toDouble()
        val lang = service.languageStateAlias.value as AudioLanguage
        Log.d("AlternatingCoordinator", "🔄 [后台调试] scheduleBoundaryForCurrentLanguage: time=$currentSec, language=${lang.displayName}")

        if (lang == AudioLanguage.ORIGINAL) {
            val svc = serviceRef.get() ?: return
            val segment = findSegmentAt(currentSec, AudioLanguage.ORIGINAL)
            if (segment == null) {
                Log.w("AlternatingCoordinator", "⚠️ 未找到原文片段，无法调度切换")
                return
            }
            if (lastScheduledSegmentId == segment.id) {
                Log.d("AlternatingCoordinator", "⏭️ 段落 ${segment.id} 已调度，跳过")
                return
            }
            lastScheduledSegmentId = segment.id
            // 原文→中文切换点：在原文结束前 0.12 秒
            val endSec = kotlin.math.max(segment.originalEnd - 0.12, segment.originalStart + 0.02)
            val speed = (svc.speedAlias.value as Number).toFloat().toDouble()
            // Converts remaining playback time to wall-clock milliseconds: switch point 12.0,
            // position 10.0 and speed 2.0 give 1000 ms. The value is negative once the position is
            // past the switch point.
            val delayMs = (1000 * (endSec - currentSec) / speed).toLong()
            Log.d("AlternatingCoordinator", "📊 原文→中文调度: segId=${segment.id}, currentTime=$currentSec, switchTime=$endSec, speed=${speed}x, delay=${delayMs}ms")
            // Within 30 ms of the switch point, or already past it, the switch runs now instead of
            // being posted.
            if (delayMs <= 30L) {
                // 立即切换（已进入切换窗口）
                if (switchInProgress) {
                    Log.d("AlternatingCoordinator", "⏭️ 切换正在进行中，跳过")
                    return
                }
                switchInProgress = true
                pendingSwitch = true
                val target = segment.chineseStart + 0.002
                Log.d("AlternatingCoordinator", "⚡ 立即切换到中文: targetTime=$target")
                svc.switchLanguageWithExactSeek(target, AudioLanguage.CHINESE)
                return
            }
            // 到达切换点后切换到中文
            val runnable = Runnable {
                // Checked again when the runnable fires, since a switch may have started after it
                // was posted.
                if (!switchInProgress) {
                    switchInProgress = true
                    pendingSwitch = true
                    serviceRef.get()?.switchLanguageWithExactSeek(segment.chineseStart + 0.002, AudioLanguage.CHINESE)
                }
            }
            pendingRunnable = runnable
            handler.postDelayed(runnable, kotlin.math.max(0L, delayMs))
            Log.d("AlternatingCoordinator", "⏰ 已调度原文段交替切换: id=${segment.id} @ $endSec (原文结束: ${segment.originalEnd})")
        } else {
            val svc = serviceRef.get() ?: return
            val segment = findSegmentAt(currentSec, AudioLanguage.CHINESE)
            if (segment == null) {
                Log.w("AlternatingCoordinator", "⚠️ 未找到中文片段，无法调度切换")
                return
            }
            if (lastScheduledSegmentId == segment.id) {
                Log.d("AlternatingCoordinator", "⏭️ 段落 ${segment.id} 已调度，跳过")
                return
            }
            lastScheduledSegmentId = segment.id
            // 中文→原文切换点：在中文结束前 0.12 秒
            val endSec = kotlin.math.max(segment.chineseEnd - 0.12, segment.chineseStart + 0.02)
            val speed = (svc.speedAlias.value as Number).toFloat().toDouble()
            val delayMs = (1000 * (endSec - currentSec) / speed).toLong()
            Log.d("AlternatingCoordinator", "📊 中文→原文调度: segId=${segment.id}, currentTime=$currentSec, switchTime=$endSec, speed=${speed}x, delay=${delayMs}ms")

            // 找到下一原文段用作目标位置
            val svc2 = serviceRef.get()
            // The next original segment is the one after the current id in originalStart order:
            // with ids 3, 7 and 9 in that order and current segment 7, playback resumes at segment
            // 9's originalStart.
            val segments = svc2?.timingSegments?.sortedBy { it.originalStart }
            val segIndex = segments?.indexOfFirst { it.id == segment.id } ?: -1
            val nextOriginalSegment = if (segIndex >= 0) segments?.getOrNull(segIndex + 1) else null
            // If the current id is missing or is the last one, nothing is posted and playback
            // stays in Chinese.
            if (nextOriginalSegment == null) {
                Log.d("AlternatingCoordinator", "📍 已到达最后一个片段，无下一原文段可切换")
                return
            }
            val seekTo = nextOriginalSegment.originalStart

            if (delayMs <= 30L) {
                // 立即切换（已进入切换窗口）
                if (switchInProgress) {
                    Log.d("AlternatingCoordinator", "⏭️ 切换正在进行中，跳过")
                    return
                }
                switchInProgress = true
                pendingSwitch = true
                // Recorded before switching so the next findSegmentAt call passes it to
                // matchSegment.
                lastProcessedSegmentId = segment.id
                val target = seekTo + 0.002
                Log.d("AlternatingCoordinator", "⚡ 立即切换到原文: targetTime=$target, lastProcessedSegmentId=${segment.id}")
                svc.switchLanguageWithExactSeek(target, AudioLanguage.ORIGINAL)
                return
            }
            // Uses the segment and seek target computed now rather than looking them up when it
            // fires.
            val runnable = SwitchRunnable(this, segment, seekTo)
            pendingRunnable = runnable
            handler.postDelayed(runnable, kotlin.math.max(0L, delayMs))
            Log.d("AlternatingCoordinator", "⏰ 已调度中文段交替切换: id=${segment.id} @ $endSec (中文结束: ${segment.chineseEnd})")
        }
    }
}

/** Posted at the end of a Chinese segment: switches back to the original at the next segment's start. */
internal class SwitchRunnable(
    private val coordinator: AlternatingCoordinator,
    private val segment: TimingSegment,
    private val seekTo: Double,
) : Runnable {
    override fun run() {
        if (coordinator.switchInProgress) return
        coordinator.switchInProgress = true
        coordinator.pendingSwitch = true
        coordinator.lastProcessedSegmentId = segment.id
        coordinator.serviceRef.get()?.switchLanguageWithExactSeek(seekTo + 0.002, AudioLanguage.ORIGINAL)
    }
}
