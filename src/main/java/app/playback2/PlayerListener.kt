/*
 * Watches one ExoPlayer for AudioPlayerService and acts only when that player is currently the
 * service's originalPlayer or chinesePlayer. Playing-state changes are copied into service state
 * and the MediaSession, except pauses during a language switch. The ready state does most of the
 * work: it records durations, clears restore flags and segment messages, applies a pending resume
 * position, hands any pending history item to handlePendingHistoryReady on the main dispatcher and
 * saves playback state unless a history restore is running. Errors reset playback flags, show a
 * message and may schedule a reconnect for the failing track.
 */
package app.playback2

import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One tag is shared by every log line in this listener.
 */
private const val TAG = "AudioPlayerService"

/**
 * Player identity is compared against the service fields at each event, so once the service points
 * at a different player this listener's events are ignored.
 */
class PlayerListener(val player: ExoPlayer, val service: AudioPlayerService) : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // 检查是哪个播放器触发的（原文音频或中文翻译音频）
            if (player == service.originalPlayer || player == service.chinesePlayer) {
                // 如果正在切换语言且暂停了，跳过这个状态变化
                if (service.isSwitching && !isPlaying) {
                    Log.d(TAG, "🎵 [后台调试] 语言切换中，跳过暂停状态的通知更新")
                    // Returning here leaves isPlayingState and the MediaSession at their previous
                    // values while the switch runs.
                    return
                }
                // Both players write the same state, so the last event from either one decides the
                // value.
                service.isPlayingState.value = isPlaying
                // 更新 MediaSession 播放状态
                service.mediaSessionController.updatePlaybackState(isPlaying)
                service.mediaSessionController.updateMetadata()
            }
        }

        override fun onPlaybackStateChanged(state: Int) {
            // Events from any other player are dropped before logging.
            if (player != service.originalPlayer && player != service.chinesePlayer) return

            // State names are for logging only; an unknown state keeps its number, e.g.
            // "UNKNOWN(7)".
            val stateName = when (state) {
                Player.STATE_IDLE -> "IDLE"
                Player.STATE_BUFFERING -> "BUFFERING"
                Player.STATE_READY -> "READY"
                Player.STATE_ENDED -> "ENDED"
                else -> "UNKNOWN($state)"
            }

            val currentPos = service.positionState.value
            val isDual = service.isDualModeState.value
            val language = service.languageState.value
            Log.d(TAG, "🎵 [后台调试] onPlaybackStateChanged: $stateName, 当前时间=${currentPos}s, 双语模式=$isDual, 语言=$language")

            // Idle only logs; no flags or state change.
            if (state == Player.STATE_IDLE) {
                Log.d(TAG, "🎵 [后台调试] 播放器空闲 (可能被系统回收或停止)")
                return
            }

            if (state == Player.STATE_BUFFERING) {
                // Buffering marks this player's track as needing restore; the ready and error
                // paths clear the mark.
                service.setRestoreFlags(isChinesePlayer = (player == service.chinesePlayer), mustRestore = true)
                // A missing lock logs as null.
                val hasWakeLock = service.wakeLock?.isHeld
                val hasWifiLock = service.wifiLock?.isHeld
                Log.d(TAG, "🎵 [后台调试] 播放器缓冲中..., WakeLock=$hasWakeLock, WifiLock=$hasWifiLock")
                return
            }

            if (state == Player.STATE_READY) {
                val isActivePlayer = player == service.getActivePlayer()
                // Duration turns from milliseconds to seconds, e.g. 90500 becomes 90.5; an unknown
                // ExoPlayer duration gives a negative value.
                val playerDuration = player.duration / 1000.0
                // originalDuration is taken from the original player whether or not it is active,
                // and only while not yet positive.
                if (player == service.originalPlayer && service.originalDuration <= 0) {
                    service.originalDuration = playerDuration
                }
                // Only the active player publishes its duration to state and metadata; the other
                // one's value is only logged.
                if (isActivePlayer) {
                    service.durationState.value = playerDuration
                    Log.d(TAG, "🎵 [后台调试] 活跃播放器准备就绪，更新时长: ${playerDuration}秒")
                    service.updateDurationMetadata(playerDuration)
                } else {
                    Log.d(TAG, "🎵 [后台调试] 非活跃播放器准备就绪，跳过更新时长 (缓存: ${playerDuration}秒)")
                }
                service.setRestoreFlags(isChinesePlayer = (player == service.chinesePlayer), mustRestore = false)
                service.segmentRequestState.value = null
                val resume = service.resumePosition
                if (resume != null) {
                    // A resume position of zero or less is dropped without seeking. The active
                    // player seeks through the service; the other
                    // player only moves itself, e.g. 12.5 becomes 12500 ms.
                    if (resume > 0.0) {
                        if (isActivePlayer) {
                            service.seekTo(resume, force = true)
                        } else {
                            player.seekTo((resume * 1000).toLong())
                        }
                    }
                    // The resume position is consumed by the first ready event from either player,
                    // so a later ready event does not seek again.
                    service.resumePosition = null
                }

                // 检查并处理待恢复的历史记录（在播放恢复之后）
                val needAutoPlay = service.autoPlayPending
                service.autoPlayPending = false
                // The pending item is cleared before launching, so a second ready event cannot
                // hand over the same item again.
                service.currentHistoryItem?.let { historyItem ->
                    service.currentHistoryItem = null

                    // 打印详细的历史恢复信息
                    Log.d(TAG, "========================================")
                    Log.d(TAG, "📜 handlePendingHistoryReady 被调用")
                    Log.d(TAG, "  历史记录 episode: ${historyItem.episode.name}")
                    Log.d(TAG, "  历史记录 isDualLanguageMode: ${historyItem.isDualLanguageMode}")
                    Log.d(TAG, "  历史记录 lastPlaybackTime: ${historyItem.lastPlaybackTime}")
                    Log.d(TAG, "  历史记录 selectedLanguageRaw: ${historyItem.selectedLanguageRaw}")
                    Log.d(TAG, "  当前 originalPlayer 存在: ${service.originalPlayer != null}")
                    Log.d(TAG, "  当前 chinesePlayer 存在: ${service.chinesePlayer != null}")
                    Log.d(TAG, "  当前双语模式: ${service.isDualModeState.value}")
                    Log.d(TAG, "========================================")

                    // The request counter is read now, so the handler gets the value at ready time
                    // rather than one read later when the coroutine runs.
                    val resourceKey = service.requestCounter
                    // The handler runs in a new main-dispatcher scope, so this callback returns
                    // before the history is handled.
                    CoroutineScope(Dispatchers.Main).launch {
                        service.handlePendingHistoryReady(resourceKey, historyItem, needAutoPlay)
                    }
                }

                if (!service.isRestoringHistory) {  // ✅ 只有不是恢复时才同步
                    // This runs on every ready event outside a history restore, the inactive
                    // player's included.
                    service.savePlaybackState(immediate = true)
                }
                val duration = service.durationState.value
                val hasWakeLock = service.wakeLock?.isHeld
                val hasWifiLock = service.wifiLock?.isHeld
                Log.d(TAG, "🎵 [后台调试] 播放器准备就绪，时长: ${duration}秒, WakeLock=$hasWakeLock, WifiLock=$hasWifiLock")
                // The service's playing state is reported, not this player's own.
                service.mediaSessionController.updatePlaybackState(service.isPlayingState.value)
                service.mediaSessionController.updateMetadata()
                return
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            if (player == service.originalPlayer || player == service.chinesePlayer) {
                Log.e(TAG, "🎵 [后台调试] 播放器错误: errorCode=${error.errorCode}, message=${error.message}", error)
                val cause = error.cause
                val hasWakeLock = service.wakeLock?.isHeld
                val hasWifiLock = service.wifiLock?.isHeld
                Log.e(TAG, "🎵 [后台调试] 错误详情: cause=$cause, WakeLock=$hasWakeLock, WifiLock=$hasWifiLock")

                // Outside dual mode a fixed message says the original audio needs translation
                // first; in dual mode the player's error message is shown.
                service.segmentRequestState.value = if (!service.isDualModeState.value) {
                    "该原文音频需要翻译后才可收听"
                } else {
                    "播放出错: ${error.message}"
                }
                service.clearPendingSegment(null)
                service.setRestoreFlags(isChinesePlayer = (player == service.chinesePlayer), mustRestore = false)
                service.isPlayingState.value = false
                service.isAudioLoadedState.value = false
                // A reconnect is scheduled only for errors isRetryableError accepts, for the track
                // of the player that failed.
                if (service.isRetryableError(error)) {
                    service.scheduleReconnect(isChineseTrack = player == service.chinesePlayer)
                }
            }
        }
    }
