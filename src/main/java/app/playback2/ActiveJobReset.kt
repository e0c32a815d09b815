/*
 * Clears the owner's preload job once that job ends by itself, then increments sessionId only if
 * the playback target is unchanged.
 */
package app.playback2

import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

class ActiveJobReset(
    private val owner: AudioPlayerService,
    private val activeJob: Job,
    private val cancelled: Ref.BooleanRef,
    private val targetKey: DualResourceContext,
) {
    fun run() {
        // A newer preload job has replaced this one, so leave the owner alone.
        if (owner.preloadJob != activeJob) return
        owner.preloadJob = null
        // 只有没被显式 cancel 且任务已不再活跃时才继续
        if (cancelled.element || activeJob.isActive) return
        // 当前播放目标仍是 targetKey 时才递增
        if (owner.currentPlaybackKey() != targetKey) return
        owner.sessionId++
    }
}
