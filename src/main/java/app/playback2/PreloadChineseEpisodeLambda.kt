/*
 * Starts preloading the Chinese audio track into a new ExoPlayer for the service. It releases the
 * previous Chinese player, then builds and prepares a new one with a PreloadPlayerListener tied to
 * the current request counter. The new player is stored as the service's Chinese player. A setup
 * failure is reported in the segment request state.
 */
package app.playback2

import android.os.SystemClock
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class PreloadChineseEpisodeLambda(
    val request: DualResourceContext,
    val service: AudioPlayerService,
    val url: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.checkLoadStillCurrent(request)
        // Captured so the listener can ignore callbacks once a newer request has changed the
        // counter.
        val sessionId = service.requestCounter
        try {
            val startTime = SystemClock.elapsedRealtime()
            Log.d("AudioPlayerService", "预加载中文音频: $url")

            // The restore flag stays set until the listener reaches READY, or until an error
            // clears it.
            service.setRestoreFlags(isChinesePlayer = true, mustRestore = true)
            service.releasePlayer(service.chinesePlayer)

            val player = ExoPlayer.Builder(service.context)
                .setMediaSourceFactory(service.createMediaSourceFactory())
                .build().apply {
                    setMediaItem(MediaItem.fromUri(url))
                    prepare()
                    addListener(PreloadPlayerListener(service, sessionId, this))
                }

            service.attachPlayerListener(player)
            // The listener ignores any player that isn't service.chinesePlayer, so its handling
            // depends on this assignment.
            service.chinesePlayer = player
            Log.d("AudioPlayerService", "✅ 中文音频预加载启动")
        } catch (e: Exception) {
            // Cancellation is rethrown so it is not reported as a preload failure.
            if (e is CancellationException) {
                throw e
            }
            service.checkLoadStillCurrent(request)
            Log.e("AudioPlayerService", "❌ 预加载中文音频失败", e)
            service.clearPendingSegment(null)
            service.setRestoreFlags(isChinesePlayer = true, mustRestore = false)
            service._segmentRequestState.value = "预加载失败: ${e.message}"
        }
    }
}
