/*
 * Watches the Chinese player while it loads. On the first READY it records the Chinese duration if
 * it is unknown and publishes that duration when Chinese is the current language. It then seeks to
 * startPosition, clears the switching flag and detaches from chinesePlayer. On error it reports
 * the message, clears the flag and asks for a reconnect when the error is retryable.
 */
package app.playback2

import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.alderel.AIPodcast.data.models.AudioLanguage

internal class AudioPlayerListener(private val service: AudioPlayerService, private val player: ExoPlayer, private val startPosition: Double) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) {
            if (service.chineseDuration <= 0.0) {
                // ExoPlayer reports milliseconds; dividing by 1000 stores seconds.
                service.chineseDuration = player.duration / 1000.0
            }
            if (service.languageState.value == AudioLanguage.CHINESE && service.chineseDuration > 0.0) {
                service.durationState.value = service.chineseDuration
                service.updateDurationMetadata(service.chineseDuration)
            }
            service.seekTo(startPosition, true)
            service.setSwitchingFlag(false)
            // Detaching means the seek to startPosition runs only once.
            service.chinesePlayer?.removeListener(this)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.e("AudioPlayerService", "❌ 中文音频加载错误", error)
        service.segmentRequestState.value = "中文音频加载失败: ${error.message}"
        service.setSwitchingFlag(false)
        if (service.isRetryableError(error)) {
            service.scheduleReconnect(isChineseTrack = true)
        }
    }
}
