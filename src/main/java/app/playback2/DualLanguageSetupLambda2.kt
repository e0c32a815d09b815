/*
 * Runs the dual-language setup as a suspendable call and returns only when playback setup has
 * finished. It logs the inputs and player state, then checks the Chinese, sync and mapping URLs in
 * that order; the first empty one is reported to the listener on the main thread and the call
 * ends. Otherwise it notifies metadata, clears chapters when no chapter URL is given, saves the
 * original duration, prepares time sync, and starts dual playback on the main thread. All steps
 * work through the shared service state, and completedFlag is passed through to the playback
 * start.
 */
package app.playback2

import android.util.Log
import com.alderel.AIPodcast.data.models.AudioLanguage
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

private const val TAG = "AudioPlayerService"

/**
 * setupDualLanguageMode 启动的协程体。
 *
 * 1. 记录传入的 URL 与当前播放器状态
 * 2. 校验中文音频、时间同步和完整映射 URL，任一为空时在主线程处理后结束
 * 3. 在主线程通知元数据；未提供章节 URL 时通知不展示章节
 * 4. 准备时间同步，然后在主线程启动双语播放并等待其任务结束
 */
class DualLanguageSetupCoroutine(
    private val chapterUrl: String?,
    private val longUrl: String?,
    private val service: AudioPlayerService,
    private val originalUrl: String,
    private val chineseUrl: String,
    private val syncUrl: String,
    private val mappingUrl: String,
    private val listener: AudioPlayerService,
    private val episodeId: String,
    private val dualMode: Boolean,
    private val language: AudioLanguage,
    private val languagePair: Pair<*, *>,
    private val completedFlag: Ref.BooleanRef,
) {

    suspend operator fun invoke() {
        Log.d(TAG, "========================================")
        Log.d(TAG, "  章节 URL: ${chapterUrl ?: "null"}")
        Log.d(TAG, "  长文 URL: ${longUrl ?: "null"}")
        Log.d(TAG, "🌍 setupDualLanguageMode 被调用")
        Log.d(TAG, "  currentEpisode: ${service.currentEpisodeState.value?.uuid}/${service.currentEpisodeState.value?.name}")
        Log.d(TAG, "  原音频: $originalUrl")
        Log.d(TAG, "  中文音频: $chineseUrl")
        Log.d(TAG, "  时间同步: $syncUrl")
        Log.d(TAG, "  完整映射: $mappingUrl")
        Log.d(TAG, "  当前 originalPlayer 存在: ${service.originalPlayer != null}")
        Log.d(TAG, "  当前 chinesePlayer 存在: ${service.chinesePlayer != null}")
        Log.d(TAG, "  当前双语模式: ${service.isDualModeState.value}")
        Log.d(TAG, "========================================")

        // Only the first empty URL is reported: if the sync and mapping URLs are both empty, only
        // the sync error reaches the listener. originalUrl is never checked.
        if (chineseUrl.isEmpty()) {
            Log.e(TAG, "❌ 中文音频 URL 为空")
            withContext(Dispatchers.Main) {
                listener.onPlaybackError(IllegalArgumentException("中文音频 URL 为空"))
            }
            return
        }
        if (syncUrl.isEmpty()) {
            Log.e(TAG, "❌ 时间同步 URL 为空")
            withContext(Dispatchers.Main) {
                listener.onPlaybackError(IllegalArgumentException("时间同步 URL 为空"))
            }
            return
        }
        if (mappingUrl.isEmpty()) {
            Log.e(TAG, "❌ 完整映射 URL 为空")
            withContext(Dispatchers.Main) {
                listener.onPlaybackError(IllegalArgumentException("完整映射 URL 为空"))
            }
            return
        }

        // This runs only after all three checks pass, and chapterUrl and longUrl are passed as
        // given, including null.
        withContext(Dispatchers.Main) {
            service.notifyMetadataUpdated(
                listener,
                originalUrl,
                chineseUrl,
                syncUrl,
                mappingUrl,
                chapterUrl,
                longUrl,
                episodeId
            )
        }

        // Null and "" are treated alike. Sending (null, null) clears chapter resources, while a
        // non-empty chapterUrl sends nothing here and is handed to startDualLanguagePlayback
        // instead.
        if (chapterUrl == null || chapterUrl.isEmpty()) {
            Log.d(TAG, "📚 setupDualLanguageMode: 未提供章节 URL，本集不展示章节")
            withContext(Dispatchers.Main) {
                listener.onChapterResourcesUpdated(null, null)
            }
        }

        // 保存原音频的时长，用于时间同步器初始化
        withContext(Dispatchers.Main) {
            service.saveOriginalDuration()
        }
        // The value is read after withContext returns, so it already reflects
        // saveOriginalDuration.
        Log.d(TAG, "保存原音频时长: ${service.originalDuration}秒")

        // coroutineScope returns only after prepareTimeSync and any coroutine launched in this
        // scope finish, and a failure there stops the call before playback starts.
        coroutineScope {
            service.prepareTimeSync(syncUrl, listener, chineseUrl)
        }

        // 在主线程启动双语播放，并等待返回的任务结束
        val setupJob = withContext(Dispatchers.Main) {
            // Ref.BooleanRef is a mutable holder, so the playback code and the caller share one
            // flag rather than a copied Boolean.
            service.startDualLanguagePlayback(listener, dualMode, language, languagePair, mappingUrl, chapterUrl, completedFlag)
        }
        // join waits for setup to finish and returns normally even if that job is cancelled.
        setupJob.join()
    }
}
