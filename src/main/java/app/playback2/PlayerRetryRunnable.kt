/*
 * Runs one deferred player action, with kind choosing among rebuilding a failed ExoPlayer,
 * reporting playback progress and forwarding a skip-silence change to an audio event dispatcher.
 * For a rebuild, target must be the AudioPlayerService and flag picks the Chinese or the original
 * player. The old player is released, a new one is built from the same URL with the service's
 * media source factory, and a listener receives the saved position and play state.
 */
package app.playback2

import android.content.Context
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.audio.AudioRendererEventListener

class PlayerRetryRunnable(
    val kind: Int,
    val target: Any,
    val flag: Boolean
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                // Rebuilds the Chinese (flag = true) or original player after a playback failure
                val service = target as AudioPlayerService
                val context: Context = service.context
                // Play state and position are read before the old player is released, so the retry
                // listener can restore them on the new player. The error cleared isPlayingState; the
                // failed player still holds whether playback was asked for.
                val isPlaying = (if (flag) service.chinesePlayer else service.originalPlayer)?.playWhenReady == true
                // The position comes from the shared positionState rather than the failed player,
                // so it is the same value whichever player is rebuilt.
                val position = (service.positionState.value as Number).toDouble()
                if (flag) {
                    val url = service.chineseAudioUrl
                    // With no Chinese URL the retry only logs, and the old player is left as it
                    // was.
                    if (url == null) {
                        Log.e("AudioPlayerService", "无法重试中文音频：URL 为空")
                    } else {
                        try {
                            service.releasePlayer(service.chinesePlayer)
                            val player = ExoPlayer.Builder(context)
                                .setMediaSourceFactory(service.createMediaSourceFactory())
                                .build()
                                .apply {
                                    setMediaItem(MediaItem.fromUri(url))
                                    prepare()
                                    addListener(ChinesePlaybackListener(position, this, service, isPlaying))
                                }
                            // The new player is stored only after it has been prepared, given its
                            // listener and configured, so the field never holds a half-built
                            // player.
                            service.configurePlayer(player)
                            service.chinesePlayer = player
                        } catch (e: Exception) {
                            // The exception is logged and not rethrown, so a failed rebuild does
                            // not escape run().
                            Log.e("AudioPlayerService", "中文音频重建播放器失败", e)
                        }
                    }
                } else {
                    // The URL in originalUrlState wins over originalAudioUrl, which is used only
                    // when the state holds null.
                    val url = service.originalUrlState.value as String? ?: service.originalAudioUrl
                    if (url == null) {
                        Log.e("AudioPlayerService", "无法重试原文音频：URL 为空")
                        return
                    }
                    try {
                        service.releasePlayer(service.originalPlayer)
                        val player = ExoPlayer.Builder(context)
                            .setMediaSourceFactory(service.createMediaSourceFactory())
                            .build()
                            .apply {
                                setMediaItem(MediaItem.fromUri(url))
                                prepare()
                                addListener(PlaybackStateListener(position, this, service, isPlaying))
                            }
                        service.configurePlayer(player)
                        service.originalPlayer = player
                    } catch (e: Exception) {
                        Log.e("AudioPlayerService", "原文音频重建播放器失败", e)
                    }
                }
            }
            0 -> (target as AudioPlayerService).reportPlaybackProgress(flag)
            else -> (target as AudioRendererEventListener.EventDispatcher).skipSilenceEnabledChanged(
                flag
            )
        }
    }
}
