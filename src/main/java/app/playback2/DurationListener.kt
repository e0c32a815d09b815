/*
 * Caches an ExoPlayer's duration on the service once it reaches the ready state, and publishes it
 * only when that player is the active one. It then restores the saved position and detaches
 * itself, so this work runs once per load. Errors are reported on the service's request state as a
 * load-failure message.
 */
package app.playback2

import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class DurationListener(
	private val restorePosition: Double,
	private val player: ExoPlayer,
	private val service: AudioPlayerService,
	private val isChinese: Boolean,
) :
	Player.Listener {

	override fun onPlaybackStateChanged(playbackState: Int) {
		// 3 == Player.STATE_READY
		if (playbackState != 3) {
			return
		}
		val sessionPlayer = this.player
		// Duration is in milliseconds, so 185000 becomes 185.0 seconds.
		val duration = sessionPlayer.duration / 1000.0
		val isChinese = this.isChinese
		val service = this.service
		if (isChinese) {
			service.chineseDuration = duration
		} else {
			service.originalDuration = duration
		}
		// 只在该播放器是活跃播放器时才更新duration
		if (sessionPlayer === service.getActivePlayer()) {
			service.durationState.value = duration
			Log.d("AudioPlayerService", "🔧 交替播放器是活跃播放器，更新 _duration: ${duration}秒 (isChinese=$isChinese)")
			service.updateDurationMetadata(duration)
		} else {
			Log.d("AudioPlayerService", "🔧 交替播放器非活跃播放器，跳过更新 _duration (缓存: ${duration}秒, isChinese=$isChinese)")
		}
		service.restorePosition(restorePosition)
		// Only the ready path removes the listener, so after an error it stays attached.
		sessionPlayer.removeListener(this)
	}

	override fun onPlayerError(error: PlaybackException) {
		Log.e("AudioPlayerService", "❌ 交替播放器错误 (isChinese=$isChinese)", error)
		service.segmentRequestState.value = "音频加载失败: ${error.message}"
	}
}
