/*
 * Translates one episode name or description while holding a semaphore permit, so the permit count
 * limits how many requests run at once. It first checks that the chosen section still shows
 * translations, then sends the request, then merges the text into that section's translation map
 * and writes the whole state back. It returns false when it stops early, when the reply is empty
 * or when the job is missing.
 */
package app.ui.podcast

import android.util.Log
import com.alderel.AIPodcast.data.models.TranslationRequestItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * 挂起 lambda 捕获：[semaphore]、[viewModel]、[isHotTab]、[index]、[requestItem]、[episodeList]。
 * 持有 [semaphore] 许可时翻译单条集数名称或描述，成功写回当前 Section 的翻译表后返回 true。
 */
class TranslateItemCoroutine(
    private val semaphore: Semaphore,
    private val viewModel: PodcastDetailViewModel,
    private val isHotTab: Boolean,
    private val index: Int,
    private val requestItem: TranslationRequestItem,
    private val episodeList: EpisodeTranslationPayload,
) : suspend (CoroutineScope) -> Boolean {
    override suspend operator fun invoke(scope: CoroutineScope): Boolean {
        semaphore.withPermit {
            val state = viewModel.stateFlow.value.let { viewModel.selectSection(it, isHotTab) }
            if (!state.isTranslated) {
                Log.d(
                    "PodcastDetailViewModel",
                    "triggerEpisodesTranslation 并发任务中止：用户已取消翻译展示（isTranslated=false） index=$index, isHotTab=$isHotTab",
                )
                return false
            }
            val response = viewModel.requestTranslations(listOf(requestItem))
            val text = response?.firstOrNull()?.translatedText?.trim()
            // getOrNull turns an index past the end of the job list into null, which is handled
            // the same way as a failed reply.
            val job = episodeList.jobs.getOrNull(index)
            if (text.isNullOrEmpty() || job == null) {
                Log.w(
                    "PodcastDetailViewModel",
                    "单条集数翻译失败或返回空文本(并发): index=$index, contextType=${requestItem.contextType}, contextId=${requestItem.contextId}",
                )
                return false
            }
            // The state is read again after the suspending request, so entries that other tasks
            // added in the meantime are carried into the new map.
            val freshState = viewModel.stateFlow.value
            val freshSection = viewModel.selectSection(freshState, isHotTab)
            val updatedMap = freshSection.translatedEpisodes.toMutableMap()
            // Name and description jobs for one episode fill separate fields of one entry: a
            // NameJob on an empty map gives (name, null), and a later DescriptionJob keeps that
            // name.
            val prev = updatedMap[job.episodeId] ?: EpisodeTranslationContent(null, null)
            updatedMap[job.episodeId] = when (job) {
                is NameJob -> prev.copy(name = text)
                is DescriptionJob -> prev.copy(description = text)
            }
            val updated = viewModel.withSection(
                freshState,
                isHotTab,
                freshSection.copy(translatedEpisodes = updatedMap.toMap()),
            )
            viewModel.stateFlow.value = updated
            return true
        }
    }
}
