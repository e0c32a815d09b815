/*
 * Handles READY and error callbacks from a Chinese-track ExoPlayer for AudioPlayerService. On
 * READY it caches the track length and publishes it when Chinese is the selected language. It then
 * restores the position and play state, resets the retry bookkeeping and detaches itself. On error
 * it reports a message and may schedule a reconnect.
 */
package app.playback2

import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.alderel.AIPodcast.data.models.AudioLanguage

class ChinesePlaybackListener(
    val startPosition: Double,
    val player: ExoPlayer,
    val service: AudioPlayerService,
    val playWhenReady: Boolean
) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) {
            // Media3 reports duration in milliseconds, so 185000 becomes 185.0 seconds; an unknown
            // length (C.TIME_UNSET, negative) fails the > 0 check below.
            service.chineseDuration = player.duration / 1000.0

            if (service.languageState.value == AudioLanguage.CHINESE && service.chineseDuration > 0) {
                service._duration.value = service.chineseDuration
                service.updateDurationMetadata(service.chineseDuration)
            }

            if (service.languageState.value == AudioLanguage.CHINESE) {
                // Seeking and playing happen only when Chinese is the selected language; the
                // bookkeeping below runs either way.
                service.seekTo(startPosition, force = true)
                if (playWhenReady) {
                    player.play()
                }
            }

            service.setRestoreFlags(isChinesePlayer = true, mustRestore = false)
            service._segmentRequestState.value = null
            service.chineseRetryCount = 0
            // Removal from service.chinesePlayer makes this READY handling one-shot.
            service.chinesePlayer?.removeListener(this)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.e("AudioPlayerService", "❌ 中文音频重试失败", error)
        service._segmentRequestState.value = "中文音频加载失败: ${error.message}"
        // Nothing here removes the listener after an error.
        if (service.isRetryableError(error)) {
            service.scheduleReconnect(isChineseTrack = true)
        }
    }
}
