/*
 * Finishes preparing an episode for playback: it applies a prepared download result to the shared
 * AudioPlayerService, settles which language player is active, and then starts content loading in
 * the background. The invoke call changes the service's state flows and players in a fixed order:
 * apply the result, reset resume state, pause both players, pick the language, mark the service
 * prepared, then launch the load job. The load job is stored on the service and returned.
 * setupCompleted is set last, so a caller can tell that the whole sequence ran.
 */
package app.playback2

import android.util.Log
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 在主线程中完成双语模式设置，随后启动后续加载任务。
 */
class DualLanguageSetupLambda(
    val audioPlayerService: AudioPlayerService,
    val episode: DownloadResult,
    val isDualMode: Boolean,
    val initialLanguage: AudioLanguage?,
    val currentEpisodeInfo: Pair<String, Long>,
    val episodeDescription: String,
    val episodeId: String,
    val setupCompleted: Ref.BooleanRef
) {

    suspend operator fun invoke(scope: CoroutineScope): Job {
        audioPlayerService.applyPreparedResult(episode)
        Log.d("AudioPlayerService", "🔄 在主线程中完成双语模式设置")
        Log.d("AudioPlayerService", "  设置前 originalPlayer 存在: ${audioPlayerService.originalPlayer != null}")
        Log.d("AudioPlayerService", "  设置前 chinesePlayer 存在: ${audioPlayerService.chinesePlayer != null}")

        if (!isDualMode) {
            // 非双语模式下应用初始语言
            initialLanguage?.let { language -> audioPlayerService.currentLanguage.value = language }
        }

        audioPlayerService.isDualLanguageMode.value = true
        val currentEpisode: PlaybackHistoryEpisode? = audioPlayerService.currentEpisode.value
        // The id is kept only when both the uuid and the version match the service's current
        // episode. For example, info ("ep1", 3) with current uuid "ep1" and version 3 gives "ep1",
        // but version 4 gives null.
        audioPlayerService.matchedEpisodeUuid = if (currentEpisodeInfo.first == currentEpisode?.uuid && currentEpisodeInfo.second == audioPlayerService.currentEpisodeVersion) {
            currentEpisodeInfo.first
        } else {
            null
        }
        // Resume state is cleared so that no stored resume position carries into this setup.
        audioPlayerService.isResuming = false
        audioPlayerService.setResumePosition(null)

        // 🔍 调试：检查双语模式设置后的状态
        Log.d("AudioPlayerService", "📊 双语模式数据汇总:")
        Log.d("AudioPlayerService", "  - 时间同步数据: ${audioPlayerService.timeSyncSegments?.size ?: 0} 个片段")
        Log.d("AudioPlayerService", "  - 字幕数据: ${audioPlayerService.subtitleSegments.value.size} 个片段")
        Log.d("AudioPlayerService", "  - 中文播放器: ${if (audioPlayerService.chinesePlayer != null) "已创建" else "未创建"}")
        Log.d("AudioPlayerService", "  - 原播放器: ${if (audioPlayerService.originalPlayer != null) "已创建" else "未创建"}")

        // 防抖：强制两路播放器 playWhenReady=false，避免并发播放
        if (audioPlayerService.originalPlayer != null || audioPlayerService.chinesePlayer != null) {
            Log.d("AudioPlayerService", "🛑 防抖：强制两路播放器 playWhenReady=false 以避免并发")
            audioPlayerService.originalPlayer?.setPlayWhenReady(false)
            audioPlayerService.chinesePlayer?.setPlayWhenReady(false)
        }

        // 双语启用时，应用首选的初始语言
        if (isDualMode) {
            // 1. 从持久化存储中读取用户的初始语言偏好
            val preferredLangName = audioPlayerService.preferences.getString("preferred_initial_dual_language", null)
            // A missing preference, or a stored name that is not an AudioLanguage constant
            // (valueOf throws), falls back to CHINESE.
            val preferredLang = preferredLangName?.let {
                try { AudioLanguage.valueOf(it) } catch (e: Throwable) { null }
            } ?: AudioLanguage.CHINESE // 默认值为中文

            // 2. 确保播放器与偏好设置一致
            if (audioPlayerService.currentLanguage.value != preferredLang) {
                // When the language differs, switchLanguage(preferredLang, false) makes the whole
                // change. The else branch repeats the per-player steps for the language that is
                // already selected.
                audioPlayerService.switchLanguage(preferredLang, false)
            } else {
                // Same language: the other player is paused, the selected player is created on
                // demand if missing, and that language's saved position is restored when it is
                // above zero.
                val pos = audioPlayerService.currentTime
                when (preferredLang) {
                    AudioLanguage.ORIGINAL -> {
                        audioPlayerService.chinesePlayer?.setPlayWhenReady(false)
                        if (audioPlayerService.originalPlayer == null) {
                            // The player stays null when the URL is null or blank.
                            audioPlayerService.originalPlayer = audioPlayerService.originalAudioUrl?.takeIf { it.isNotBlank() }?.let { audioPlayerService.createPlayer(it, false) }
                        }
                        // A saved position of 0 counts as none, so the current time is left as it
                        // is.
                        if (audioPlayerService.originalPosition > 0) {
                            pos.value = audioPlayerService.originalPosition
                            audioPlayerService.seekTo(audioPlayerService.originalPosition)
                        }
                    }
                    AudioLanguage.CHINESE -> {
                        audioPlayerService.originalPlayer?.setPlayWhenReady(false)
                        if (audioPlayerService.chinesePlayer == null) {
                            audioPlayerService.chinesePlayer = audioPlayerService.chineseAudioUrl?.takeIf { it.isNotBlank() }?.let { audioPlayerService.createPlayer(it, false) }
                        }
                        if (audioPlayerService.chinesePosition > 0) {
                            pos.value = audioPlayerService.chinesePosition
                            audioPlayerService.seekTo(audioPlayerService.chinesePosition)
                        }
                    }
                }
                audioPlayerService.currentLanguage.value = preferredLang
                audioPlayerService.refreshCurrentSegment()
                // The notification is rebuilt only while lockscreen controls are active.
                if (audioPlayerService.isLockscreenActive()) audioPlayerService.getLockscreenMediaManager().showMediaNotification()
            }
        }

        Log.d("AudioPlayerService", "✅ 双语模式设置完成")
        Log.d("AudioPlayerService", "  最终 originalPlayer 存在: ${audioPlayerService.originalPlayer != null}")
        Log.d("AudioPlayerService", "  最终 chinesePlayer 存在: ${audioPlayerService.chinesePlayer != null}")
        Log.d("AudioPlayerService", "  最终双语模式: ${audioPlayerService.isDualLanguageMode.value}")
        Log.d("AudioPlayerService", "  最终当前语言: ${audioPlayerService.currentLanguage.value}")

        // The service is marked prepared and synced only after the language and players are
        // settled, so the synced state reflects the final selection.
        audioPlayerService.pendingAction = null
        audioPlayerService.setPrepared(true)
        audioPlayerService.syncPlayerState()

        // 在 IO 线程上延迟创建后续加载任务，再手动启动
        val job = audioPlayerService.serviceScope.launch(Dispatchers.IO, CoroutineStart.LAZY) {
            audioPlayerService.loadEpisodeContent(episodeDescription, episode, episodeId)
        }
        audioPlayerService.loadJob = job
        job.start()
        // The flag is set after the job has started, so true means every step above finished.
        setupCompleted.element = true
        return job
    }
}
