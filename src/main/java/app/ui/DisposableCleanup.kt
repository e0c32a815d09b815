/*
 * Runs when a Compose DisposableEffect leaves. Mode 0 clears flag 128 from an activity window, and
 * any other mode tears down an AudioPlayerService in a fixed order: it stops jobs and loads,
 * reports progress, resets the playback monitor, releases both players and the timers, releases
 * the media session, and finally finishes release and drops the reporter token.
 */
package app.ui

import android.app.Activity
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import app.playback2.AudioPlayerService
import app.playback2.ListeningDurationReporter

/**
 * 【功能说明】:
 * - mode 0 清除窗口的屏幕常亮标志。
 * - 其他 mode 释放播放服务的播放器、任务、媒体会话等全部资源。
 */
class DisposableCleanup(val target: Any?, val mode: Int) : DisposableEffectResult {
    override fun dispose() {
        when (mode) {
            0 -> {
                (target as Activity?)?.window?.clearFlags(128)
            }
            else -> {
                // Non-null cast: in this branch target must be an AudioPlayerService, or dispose
                // throws.
                val svc = target as AudioPlayerService
                svc.progressJob?.cancel()
                svc.requestCounter++
                svc.cancelPendingLoads()
                svc.episodeChangeCount++
                svc.reportPlaybackProgress(true)
                Log.d("AudioPlayerService", "\u91ca\u653e\u6240\u6709\u8d44\u6e90")
                svc.loadJob?.cancel()
                svc.loadJob = null
                svc.isLoading.value = false
                val coordinator = svc.getPlaybackMonitor()
                // Clearing the switch flags and both segment ids leaves the monitor with no
                // pending switch or boundary to carry into a later session.
                coordinator.cancelScheduledBoundary()
                coordinator.switchInProgress = false
                coordinator.pendingSwitch = false
                coordinator.lastProcessedSegmentId = null
                coordinator.lastScheduledSegmentId = null
                svc.releasePlayer(svc.originalPlayer)
                svc.releasePlayer(svc.chinesePlayer)
                svc.originalPlayer = null
                svc.chinesePlayer = null
                svc.currentAudioUrlState.value = null
                svc.pendingJob?.cancel()
                svc.pendingJob = null
                svc.sleepRemainingState.value = 0L
                svc.sleepTimerState.value = 0L
                val mediaManager = svc.mediaSessionController
                val session = mediaManager.mediaSessionCompat
                Log.d("LockscreenMediaManager", "\ud83d\udd0a [\u540e\u53f0\u8c03\u8bd5] LockscreenMediaManager.release() \u88ab\u8c03\u7528")
                // Any failure while releasing the session is only logged, so finishRelease and the
                // token clearing below still run.
                try {
                    mediaManager.notificationManagerLazy.value.cancel(1001)
                    session.isActive = false
                    session.setCallback(null)
                    session.release()
                    Log.d("LockscreenMediaManager", "\ud83d\udd0a [\u540e\u53f0\u8c03\u8bd5] MediaSession \u5df2\u91ca\u653e")
                } catch (e: Throwable) {
                    Log.e("LockscreenMediaManager", "\ud83d\udd0a [\u540e\u53f0\u8c03\u8bd5] release() \u5f02\u5e38", e)
                }
                svc.finishRelease()
                val token = svc.reporterToken
                if (token != null) {
                    // This is an identity check: the shared pending callback is cleared only when
                    // it belongs to this service's token, so a callback registered under another
                    // token stays.
                    if (ListeningDurationReporter.pendingCallback?.first === token) {
                        ListeningDurationReporter.pendingCallback = null
                    }
                    svc.reporterToken = null
                }
            }
        }
    }
}
