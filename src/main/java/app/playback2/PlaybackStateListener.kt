/*
 * Works on the service's shared state. When the player is ready it converts the duration, seeks
 * and optionally plays only for the ORIGINAL language, and clears the restore flags, the request
 * message and the retry counter. It then detaches from viewModel.originalPlayer. On an error it
 * sets a user-facing message and may schedule a reconnect.
 */
package app.playback2

import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.alderel.AIPodcast.data.models.AudioLanguage

/**
 * Listener for the original-language player: once it is ready it publishes the duration,
 * restores the position and refreshes the media session; on error it reports the failure.
 */
class PlaybackStateListener(
    val seekPosition: Double,
    val player: ExoPlayer,
    val viewModel: AudioPlayerService,
    val autoPlay: Boolean,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            // ExoPlayer reports the duration in milliseconds, so 125000 becomes 125.0 seconds.
            val realDur = player.duration / 1000.0
            viewModel.durationState.value = realDur
            viewModel.updateDurationMetadata(viewModel.durationState.value)
            if (viewModel.languageState.value == AudioLanguage.ORIGINAL) {
                viewModel.seekTo(seekPosition, true)
                if (autoPlay) player.play()
            }
            viewModel.setRestoreFlags(false, false)
            viewModel.segmentRequestState.value = null
            viewModel.originalRetryCount = 0
            // After this, later ready transitions of originalPlayer no longer seek back to
            // seekPosition or reset the state above.
            viewModel.originalPlayer?.removeListener(this)
            viewModel.mediaSessionController.updatePlaybackState(viewModel.isPlayingState.value)
            viewModel.mediaSessionController.showMediaNotification()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.e("AudioPlayerService", "❌ 原文音频重试失败", error)
        // In dual mode the message includes the exception text; otherwise a fixed notice replaces
        // it.
        viewModel.segmentRequestState.value =
            if (viewModel.isDualModeState.value) "播放出错: ${error.message}" else "该原文音频需要翻译后才可收听"
        // Only errors that isRetryableError accepts call scheduleReconnect; any other error leaves
        // the message in place and makes no retry.
        if (viewModel.isRetryableError(error)) {
            viewModel.scheduleReconnect(false)
        }
    }
}
