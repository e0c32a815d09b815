/*
 * Restores a saved playback history item into an AudioPlayerService for one UI request, and
 * abandons the work whenever the service's requestCounter no longer equals this restorer's
 * requestId. For a dual-language item it may first wait for the service's preload job. It then
 * takes the resource URLs from offline files if they exist, or otherwise from the history record,
 * and starts a dual-source load. Afterwards it may seek, clears the restore flags, saves state and
 * finally decides whether to start playback.
 */
package app.playback2

import android.util.Log
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.CancellationException

/**
 * Keeps the inputs of one restore request; requestId is compared against the service's
 * requestCounter to tell whether this request is still the newest one.
 */
class PlaybackHistoryRestorer(
    private val viewModel: AudioPlayerService,
    private val requestId: Long,
    private val historyItem: PlaybackHistoryItem,
    private val autoPlay: Boolean
) {
    /**
     * Works through its steps in order and returns early at any stale-request check. It can only
     * suspend while waiting for the preload job.
     */
    suspend fun restore() {
            // A newer request has already replaced this one, so nothing here may touch player
            // state.
            if (viewModel.requestCounter != requestId) {
                return
            }

            // 如果需要恢复双语模式，必须等待前置请求完成
            if (historyItem.isDualLanguageMode && !viewModel.isDualModeState.value) {
                // 捕获当前 Job 引用，避免 Job 变化导致等待失效
                val currentPreloadJob = viewModel.preloadJob
                // join suspends until the preload job finishes or is cancelled. It does not
                // rethrow the job's failure, so the restore continues either way.
                if (currentPreloadJob != null) {
                    coroutineScope {
                        currentPreloadJob.join()
                    }
                }
            }

            // 二次检查，防止在等待阶段执行恢复逻辑
            if (viewModel.requestCounter != requestId) {
                // The wait above can take a long time, so the staleness check is repeated before
                // any state changes.
                return
            }

            // For single-language history the restore leaves the player in its current mode and
            // only drops any pending segment for this episode.
            if (!historyItem.isDualLanguageMode) {
                // 如果没有双语模式记录，清除pendingSegment（这是传统的单语模式）
                viewModel.clearPendingSegment(historyItem.episode.uuid)
                Log.d("AudioPlayerService", "📝 历史记录不是双语模式，跳过双语恢复")

            }

            // 恢复双语模式（如果历史记录中是双语模式）
            if (historyItem.isDualLanguageMode) {
                Log.d("AudioPlayerService", "🌍 历史记录需要恢复双语模式")

                // 如果单集离线资源存在，则使用离线资源，否则使用历史记录中的资源
                val offlineRes = OfflineEpisodeService.getPlaybackResources(
                    historyItem.episode,
                    historyItem.podcast ?: viewModel.currentPodcastState.value
                )
                Log.d("OfflinePlaybackDebug", "handlePendingHistoryReady: offlineRes=${offlineRes != null} ep=${historyItem.episode.uuid} guid=${historyItem.episode.guid} rss=${historyItem.podcast?.rssUrl}")

                // Offline resources replace every URL together, never field by field. Without
                // them, the original audio falls back in order: history URL, episode original URL,
                // episode audio URL. For example, if the history URL is null and the episode
                // original is "a", the result is "a".
                val originalAudioUrl = if (offlineRes != null) offlineRes.originalAudioURL
                    else (historyItem.originalAudioUrl ?: historyItem.episode.originalAudioUrl ?: historyItem.episode.audioUrl)
                val chineseAudioUrl = if (offlineRes != null) offlineRes.chineseAudioURL else historyItem.chineseAudioUrl
                val timingSyncUrl = if (offlineRes != null) offlineRes.timingURL else historyItem.timingSyncUrl
                val fullMappingUrl = if (offlineRes != null) offlineRes.fullMappingURL else historyItem.fullMappingUrl
                val chaptersUrl = if (offlineRes != null) offlineRes.chaptersURL else historyItem.chaptersUrl
                val articleUrl = if (offlineRes != null) offlineRes.articleMarkdownURL else historyItem.articleMarkdownUrl
                val articleTitle = if (offlineRes != null) offlineRes.articleTitle else historyItem.articleTitle

                Log.d("OfflinePlaybackDebug", "handlePendingHistoryReady urls: original=$originalAudioUrl chinese=$chineseAudioUrl timing=$timingSyncUrl full=$fullMappingUrl chapters=$chaptersUrl article=$articleUrl")

                Log.d("AudioPlayerService", "  originalAudioUrl: $originalAudioUrl")
                Log.d("AudioPlayerService", "  chineseAudioUrl: $chineseAudioUrl")
                Log.d("AudioPlayerService", "  timingSyncUrl: $timingSyncUrl")
                Log.d("AudioPlayerService", "  fullMappingUrl: $fullMappingUrl")
                Log.d("AudioPlayerService", "  chaptersUrl: $chaptersUrl")

                // 检查是否有完整的双语资源URL
                if (originalAudioUrl.isNullOrEmpty() ||
                    chineseAudioUrl.isNullOrEmpty() ||
                    timingSyncUrl.isNullOrEmpty() ||
                    fullMappingUrl.isNullOrEmpty()
                ) {
                    // 没有双语资源时，清除pendingSegment（这是传统的单语模式）
                    viewModel.clearPendingSegment(historyItem.episode.uuid)
                    // This branch is taken only when one of the four audio or timing URLs is null
                    // or empty. Chapters, article and title may be missing without stopping the
                    // dual load.
                    Log.w("AudioPlayerService", "⚠️ 历史记录缺少双语资源，跳过双语恢复")
                    Log.w("AudioPlayerService", "  original: ${if (originalAudioUrl.isNullOrEmpty()) "空" else "有"}")
                    Log.w("AudioPlayerService", "  chinese: ${if (chineseAudioUrl.isNullOrEmpty()) "空" else "有"}")
                    Log.w("AudioPlayerService", "  timing: ${if (timingSyncUrl.isNullOrEmpty()) "空" else "有"}")
                    Log.w("AudioPlayerService", "  full: ${if (fullMappingUrl.isNullOrEmpty()) "空" else "有"}")

                } else {
                    try {
                        // 检查是否已经处于双语模式，避免重复设置
                        if (viewModel.isDualModeState.value) {
                            // No reload is done here, so the existing dual session stays in place
                            // and the seek and autoplay steps below still run.
                            Log.d("AudioPlayerService", "  🔄 已处于双语模式，跳过重复设置")


                        } else {
                            // 有完整的双语资源，准备设置双语模式
                            Log.d("AudioPlayerService", "  ✅ 双语资源完整，开始设置双语模式")

                            // The service's remembered dual language is used only when the episode
                            // uuid is not blank and equals dualUuid. Otherwise, or when that
                            // language is null, the history item's selectedLanguage() is used.
                            val expectedLanguage =
                                viewModel.dualLanguage.takeIf {
                                    !historyItem.episode.uuid.isNullOrBlank() &&
                                            viewModel.dualUuid == historyItem.episode.uuid
                                } ?: historyItem.selectedLanguage()

                            // The pending load is registered before loadDualSource starts, so the
                            // expected episode and language are already recorded when loading
                            // begins.
                            viewModel.setPendingDualLoad(historyItem.episode.uuid, expectedLanguage)

                            // The same uuid match chooses the seek target. With dualUuid equal to
                            // the uuid and dualResumePosition 42000, the target is 42000. Without
                            // a match it is lastPlaybackTime.
                            val pendingSeekPosition =
                                viewModel.dualResumePosition.takeIf {
                                    !historyItem.episode.uuid.isNullOrBlank() &&
                                            viewModel.dualUuid == historyItem.episode.uuid
                                } ?: historyItem.lastPlaybackTime

                            viewModel.pendingSeekTarget = pendingSeekPosition


                            // autoplay is kept false here because playback is decided once, at the
                            // end of restore, from autoPlayRequested and the constructor flag.
                            viewModel.loadDualSource(
                                originalAudioUrl = originalAudioUrl,
                                chineseAudioUrl = chineseAudioUrl,
                                timingSyncUrl = timingSyncUrl,
                                fullMappingUrl = fullMappingUrl,
                                chaptersUrl = chaptersUrl,
                                articleUrl = articleUrl,
                                initialTitle = articleTitle,
                                autoplay = false,
                                initialLanguage = expectedLanguage,
                                uiRequestId = requestId
                            )

                            // 设置双语模式完成后的状态验证
                            Log.d("AudioPlayerService", "  双语模式设置完成后的状态:")
                            Log.d("AudioPlayerService", "    originalPlayer 存在: ${viewModel.originalPlayer != null}")
                            Log.d("AudioPlayerService", "    chinesePlayer 存在: ${viewModel.chinesePlayer != null}")
                            Log.d("AudioPlayerService", "    isDualLanguageMode: ${viewModel.isDualModeState.value}")
                            Log.d("AudioPlayerService", "    currentLanguage: ${viewModel.languageState.value}")
                        }
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so the general handler below never swallows it.
                        // On the JVM, kotlinx's CancellationException is this same class.
                        throw e
                    } catch (e: Exception) {
                        // If a newer request took over during the failed load, the pending segment
                        // belongs to that request and is left alone.
                        if (viewModel.requestCounter != requestId) return
                        Log.e("AudioPlayerService", "❌ 从历史恢复双语模式失败", e)
                        // 出现异常时也清除pendingSegment
                        viewModel.clearPendingSegment(historyItem.episode.uuid)

                    }
                }
            }

            // From here on the code seeks, saves and plays, so it is skipped entirely for a stale
            // request.
            if (viewModel.requestCounter != requestId) return

            // 恢复播放时间
            if (historyItem.lastPlaybackTime > 0 &&
                (!historyItem.isDualLanguageMode || !viewModel.pendingRestore) &&
                (!viewModel.isDualModeState.value || historyItem.isDualLanguageMode)) {
                // A seek happens only if the saved time is positive. A dual item also needs
                // pendingRestore to be false, and a dual-mode player is not seeked from a
                // single-language item. For example, a dual item with pendingRestore true skips
                // this step.
                Log.d(
                    "AudioPlayerService",
                    "⏩ 恢复播放时间: ${historyItem.lastPlaybackTime}"
                )
                viewModel.seekTo(historyItem.lastPlaybackTime, false)
            }

            // 历史恢复完成后，统一保存并解除标记
            if (viewModel.isRestoringSeek) {
                Log.d("AudioPlayerService", "✅ 历史恢复完成：准备统一保存并解除恢复标记")
                // These flags are cleared only when a restoring seek was marked. Once they are
                // cleared, savePlaybackState runs at once with immediate = true.
                viewModel.isRestoringSeek = false
                viewModel.isRestoringHistory = false
                viewModel.pendingRestore = false
                viewModel.pendingSeekTarget = null
                viewModel.savePlaybackState(immediate = true)
            }

            // 根据参数自动播放
            val shouldAutoPlay = viewModel.autoPlayRequested ?: autoPlay
            // A non-null autoPlayRequested overrides the constructor's autoPlay. For example,
            // false with autoPlay true means no playback. It is reset so that it applies to one
            // restore only.
            viewModel.autoPlayRequested = null
            if (shouldAutoPlay) {
                Log.d("AudioPlayerService", "▶️ 准备自动播放")
                Log.d("AudioPlayerService", "  播放前 originalPlayer 存在: ${viewModel.originalPlayer != null}")
                Log.d("AudioPlayerService", "  播放前 chinesePlayer 存在: ${viewModel.chinesePlayer != null}")
                Log.d("AudioPlayerService", "  播放前 originalPlayer 正在播放: ${viewModel.originalPlayer?.isPlaying ?: false}")
                Log.d("AudioPlayerService", "  播放前 chinesePlayer 正在播放: ${viewModel.chinesePlayer?.isPlaying ?: false}")

                // The service's play() is called whether or not the dual load succeeded.
                viewModel.play()

                Log.d("AudioPlayerService", "  播放后 originalPlayer 正在播放: ${viewModel.originalPlayer?.isPlaying ?: false}")
                Log.d("AudioPlayerService", "  播放后 chinesePlayer 正在播放: ${viewModel.chinesePlayer?.isPlaying ?: false}")
            } else {
                // 如果autoplay为false，不启动播放，用户需要手动操作
                Log.d("AudioPlayerService", "⏸️ autoplay = false，跳过自动播放，等待用户手动操作")
            }

        }

}
