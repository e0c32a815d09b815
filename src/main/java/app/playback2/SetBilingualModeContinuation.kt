/*
 * Switches an episode's bilingual mode by moving between dispatchers. It registers the switch and
 * snapshots playback state on the main thread, applies the mode on IO, and reports ordinary
 * failures on the main thread. Cleanup always gets the prepared flag.
 */
package app.playback2

import android.util.Log
import com.alderel.AIPodcast.data.models.AudioLanguage
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

/**
 * 设置双语模式
 */
suspend fun AudioPlayerService.setBilingualModeForEpisode(
    episodeId: Long?,
    audioUrl: String,
    title: String,
    subtitle: String,
    description: String,
    coverUrl: String?,
    primaryLanguage: String,
    secondaryLanguage: String?,
    bilingual: Boolean,
    audioLanguage: AudioLanguage
) {
    // The caller's job is passed to both begin and finish, which ties the switch to this
    // coroutine.
    val job = coroutineContext.job
    val switchState = withContext(Dispatchers.Main.immediate) {
        beginBilingualModeSwitch(episodeId, job)
    }
    val playbackState = withContext(Dispatchers.Main) {
        capturePlaybackState()
    }
    // Stays false unless applyBilingualMode returns true.
    var prepared = false
    try {
        withContext(Dispatchers.IO) {
            prepared = applyBilingualMode(
                audioUrl,
                title,
                subtitle,
                description,
                coverUrl,
                primaryLanguage,
                switchState,
                secondaryLanguage,
                bilingual,
                audioLanguage,
                playbackState
            )
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancellation skips the failure callback below.
        throw e
    } catch (e: Exception) {
        Log.e("AudioPlayerService", "❌ 设置双语模式失败", e)
        withContext(Dispatchers.Main) {
            onBilingualModeFailed(switchState, e)
        }
    } finally {
        // 无论成功、失败或取消都要收尾
        withContext(NonCancellable + Dispatchers.Main.immediate) {
            // NonCancellable lets this cleanup run even after the job has been cancelled.
            finishBilingualModeSwitch(job, prepared, switchState)
        }
    }
}
