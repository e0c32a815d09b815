/*
 * Reacts to READY and error callbacks of a preloaded Chinese-track player, but only while the
 * request counter still equals the captured session id and the player is still the service's
 * Chinese player. On READY it caches the duration in seconds and clears the restore flag. It
 * publishes the duration only when Chinese is selected and this player is active. On error it
 * reports a message and either clears the restore flag or schedules a reconnect.
 */
package app.playback2

import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.alderel.AIPodcast.data.models.AudioLanguage

class PreloadPlayerListener(
    val service: AudioPlayerService,
    val sessionId: Long,
    val player: ExoPlayer
) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        // 过期调用检查
        if (service.requestCounter != sessionId) return
        if (player != service.chinesePlayer) return

        if (state == Player.STATE_READY) {
            // Media3 duration is in milliseconds, so 92500 gives 92.5 seconds; the value is cached
            // even when it is not published below.
            service.chineseDuration = player.duration / 1000.0
            service.setRestoreFlags(isChinesePlayer = true, mustRestore = false)
            Log.d("AudioPlayerService", "中文音频时长: ${service.chineseDuration}秒")

            // 如果中文轨是当前活跃的，更新 _duration
            val isActive = (player == service.activePlayerInfo)
            // A zero or negative cached duration, as from an unknown length, is never published.
            if (service.languageState.value == AudioLanguage.CHINESE &&
                service.chineseDuration > 0 &&
                isActive
            ) {
                service._duration.value = service.chineseDuration
                Log.d(
                    "AudioPlayerService",
                    "🔧 中文轨是活跃播放器，更新 _duration: ${service.chineseDuration}秒"
                )
                service.updateDurationMetadata(service.chineseDuration)
            } else {
                Log.d(
                    "AudioPlayerService",
                    "🔧 中文轨非活跃播放器或语言非中文，跳过更新 _duration (缓存: ${service.chineseDuration}秒)"
                )
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // 过期调用检查
        if (service.requestCounter != sessionId) return
        if (player != service.chinesePlayer) return

        Log.e("AudioPlayerService", "❌ 中文音频加载错误", error)
        service.clearPendingSegment(null)
        service._segmentRequestState.value = "中文音频加载失败: ${error.message}"
        // Exactly one of these two branches runs: non-retryable errors clear the restore flag,
        // while retryable ones leave it set and schedule a reconnect.
        if (!service.isRetryableError(error)) {
            service.setRestoreFlags(isChinesePlayer = true, mustRestore = false)
        }
        if (service.isRetryableError(error)) {
            service.scheduleReconnect(isChineseTrack = true)
        }
    }
}
