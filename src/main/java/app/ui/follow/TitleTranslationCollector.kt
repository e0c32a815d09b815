/*
 * Starts one EpisodeTitleTranslator per payload item in the given scope. All of them share an
 * 8-permit semaphore and two failure refs, and the collector waits for every one to finish. It
 * then reconciles against the latest UI state: it prunes stale translations, decides whether the
 * translation toggle stays on, chooses an error message and clears the translating flag. If
 * episodes outside this payload still lack titles, it requests another round.
 */
package app.ui.follow

import app.settings.AppSettings
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

/**
 * Translates all recent episode titles of a payload concurrently (at most 8 at a time)
 * and writes the combined outcome into the UI state.
 */
internal class TitleTranslationCollector(
    private val payload: RecentEpisodeTitleTranslationPayload,
    private val viewModel: FollowViewModel,
) {
    suspend fun __collect(scope: CoroutineScope) {
        val episodeIds = payload.episodeIds
        val items = payload.items
        val uiStateFlow = viewModel.uiState
        val anyFailed = Ref.BooleanRef()
        val firstFailureDetail = Ref.ObjectRef<String?>()
        val semaphore = Semaphore(8)
        val resultList = items.mapIndexed { index, translationItem ->
            val requestId = episodeIds.getOrNull(index)
            scope.async {
                EpisodeTitleTranslator(
                    requestId,
                    semaphore,
                    viewModel,
                    index,
                    translationItem,
                    anyFailed,
                    firstFailureDetail
                ).__translate()
            }
        }
        val flags = resultList.awaitAll()
        val anySuccess = flags.any { it }
        // A false flag also covers skipped runs and blank replies, not only failed requests, so
        // anyFailed is widened here.
        anyFailed.element = anyFailed.element || flags.any { ok -> !ok }

        // 重要：完成写回时，基于最新状态再次剔除已不在列表的项，避免结束时把已被删除的 episode 又写回去
        val stateForUpdate = uiStateFlow.value
        val prunedState = FollowViewModel.pruneTranslations(viewModel, stateForUpdate)
        val finalTranslations = prunedState.translatedRecentEpisodeTitles
        val validIdsSet = episodeIds.toSet()
        // True when some episode with a non-blank name, outside this payload, still has no
        // translation, such as one added by a refresh during the run.
        val stillHasMissing = stateForUpdate.recentEpisodes.any { ep ->
            val t = ep.name
            if (t.isBlank()) return@any false
            if (ep.uuid in validIdsSet) return@any false
            val existing = finalTranslations[ep.uuid]
            existing.isNullOrBlank()
        }

        // If the user turned display off meanwhile, only the pruned map and the translating flag
        // are written. The error and the toggle stay as they are.
        if (!stateForUpdate.isRecentEpisodeTitleTranslated) {
            uiStateFlow.value = stateForUpdate.copy(
                translatedRecentEpisodeTitles = finalTranslations,
                isRecentEpisodeTitleTranslating = false
            )
            return
        }

        // 若全部失败且无结果，则视为整体失败并关闭开关；否则只要有结果就保持开启
        val hasAnyResult = finalTranslations.isNotEmpty()
        // This equals hasAnyResult || stillHasMissing. With zero translations and nothing missing
        // it is false, and the stored setting is switched off.
        val finalIsTranslated = !(!hasAnyResult && !stillHasMissing)
        if (!finalIsTranslated) {
            AppSettings.setFollowRecentEpisodeTitleTranslation(false)
        }
        // Example: with 3 items where 2 succeed and 1 fails, the first branch gives the partial
        // message. If nothing succeeded but older translations remain, the second branch applies.
        // If nothing succeeded, nothing remains and nothing is missing, the first stored failure
        // detail is shown.
        val finalError = when {
            anySuccess && anyFailed.element -> "部分集数标题翻译失败"
            !anySuccess && hasAnyResult -> "部分集数标题翻译失败"
            anySuccess || stillHasMissing -> null
            else -> firstFailureDetail.element ?: "翻译失败，请稍后重试"
        }

        uiStateFlow.value = stateForUpdate.copy(
            translatedRecentEpisodeTitles = finalTranslations,
            isRecentEpisodeTitleTranslated = finalIsTranslated,
            isRecentEpisodeTitleTranslating = false,
            recentEpisodeTitleError = finalError
        )

        if (stillHasMissing) { //刷新后有新节目，继续循环获取翻译
            viewModel.requestRecentEpisodeTitleTranslations()
        }
    }
}
