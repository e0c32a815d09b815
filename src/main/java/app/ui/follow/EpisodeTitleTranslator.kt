/*
 * Translates one recent-episode title while holding a permit from a semaphore shared with sibling
 * translators. On success it writes the text into the view model's UI state map, keyed by the
 * episode id. It returns whether that write happened. Failures are recorded in two refs that every
 * translator of the same batch shares, so the collector can judge the batch as a whole.
 */
package app.ui.follow

import com.alderel.AIPodcast.data.models.TranslationRequestItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Translates the title of a single recent episode and writes the result into the UI state.
 */
internal class EpisodeTitleTranslator(
    private val requestId: String?,
    private val semaphore: Semaphore,
    private val viewModel: FollowViewModel,
    private val index: Int,
    private val translationItem: TranslationRequestItem,
    private val anyFailed: Ref.BooleanRef,
    private val firstFailureDetail: Ref.ObjectRef<String?>,
) {
    /**
     * Returns true only when a non-empty translation was stored. It returns false if the id is
     * null, display was switched off, the request failed, the reply was blank, or the episode left
     * the list in the meantime.
     */
    suspend fun __translate(): Boolean {
        val requestId = this.requestId
            ?: return false

        // The display check runs after the permit is acquired. A task still queued behind the
        // permit limit therefore sees a toggle-off that happened while it waited, and stops.
        return semaphore.withPermit {
            val latestState = viewModel.uiState.value

            // 如果用户已经取消翻译展示，则中止后续请求
            if (!latestState.isRecentEpisodeTitleTranslated) {
                android.util.Log.d(
                    "FollowViewModel",
                    "最近更新标题翻译任务中止：用户已取消翻译展示 index=${index}"
                )
                return@withPermit false
            }

            val singleStartTs = System.currentTimeMillis()

            // Each title goes out as its own one-item request, so a failure affects only this
            // title and not the rest of the batch.
            val singleResult =
                viewModel.translationRepository.translate(
                    listOf(translationItem)
                )
            val singleElapsed = System.currentTimeMillis() - singleStartTs
            val translated =
                singleResult.getOrNull()?.firstOrNull()?.translatedText?.trim()
            // The text is trimmed before the emptiness test, so a reply made only of whitespace
            // counts as empty.
            val isItemTranslated = if (singleResult.isSuccess && !translated.isNullOrEmpty()) {
                // The state is read again after the suspending request, because the episode list
                // may have changed while the request was in flight.
                val stateForUpdate = viewModel.uiState.value
                val ids = stateForUpdate.recentEpisodes
                    .map { it.uuid }
                    .toSet()
                if (requestId in ids) {
                    val newMap = stateForUpdate.translatedRecentEpisodeTitles
                        .toMutableMap()
                        .apply {
                            put(requestId, translated)
                        }
                    // The map is copied rather than mutated, so the flow receives a new value.
                    // `put` replaces any earlier translation stored under the same id.
                    viewModel.uiState.value = stateForUpdate.copy(
                        translatedRecentEpisodeTitles = newMap.toMap()
                    )
                    true
                } else {
                    false
                }
            } else {
                // Only a success with empty text is logged here; failed requests are logged in the
                // block below.
                if (singleResult.isSuccess) {
                    android.util.Log.w(
                        "FollowViewModel",
                        "最近更新标题翻译返回空文本: index=${index}, contextType=${translationItem.contextType}, contextId=${translationItem.contextId}"
                    )
                }
                false
            }

            // Each failing item sets the shared flag; only the first failure stores its message. A null
            // exception message falls back to the generic text.
            if (singleResult.isFailure) {
                anyFailed.element = true
                // Existing non-null detail wins, so later failures never overwrite the first
                // stored message.
                firstFailureDetail.element = firstFailureDetail.element
                    ?: singleResult.exceptionOrNull()?.message
                    ?: "翻译失败，请稍后重试"
                android.util.Log.e(
                    "FollowViewModel",
                    "最近更新标题翻译失败（单条 index=${index}），耗时=${singleElapsed}ms, 错误=${singleResult.exceptionOrNull()?.message}",
                    singleResult.exceptionOrNull()
                )
            }

            isItemTranslated
        }
    }
}
