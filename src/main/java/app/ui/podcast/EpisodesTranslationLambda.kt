package app.ui.podcast

import android.util.Log
import app.textpreview.HtmlText
import com.alderel.AIPodcast.data.models.PodcastEpisode
import com.alderel.AIPodcast.data.models.TranslationRequestItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

/**
 * A suspend lambda that translates one tab's episode names and descriptions. It takes the episodes
 * still lacking a translation, runs one coroutine per text in the given scope, and then writes the
 * outcome back into the view model's state.
 */
class EpisodesTranslationLambda(
    private val viewModel: PodcastDetailViewModel,
    private val isHotTab: Boolean,
    private val episodes: List<PodcastEpisode>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The section is marked as translating before any request is built, so the UI shows
        // progress at once; the flag is cleared on every path that returns normally.
        val episodesStateFlow = viewModel.stateFlow
        val initialSection = viewModel.selectSection(episodesStateFlow.value, isHotTab)
        val afterTranslatingUpdate = initialSection.copy(isTranslating = true)
        val translatingUiState = viewModel.withSection(
            state = episodesStateFlow.value,
            isHot = isHotTab,
            section = afterTranslatingUpdate
        )
        episodesStateFlow.value = translatingUiState

        val existingTranslations = initialSection.translatedEpisodes
        val translationItems = mutableListOf<TranslationRequestItem>()
        val jobs = mutableListOf<TranslationJob>()
        val podcastTitle = episodesStateFlow.value.podcast?.name

        episodes.forEach { episode ->
            val useEpisodeUuid = episode.uuid
            val episodeName = episode.name
            val episodeDescription = episode.description
            val itemTitle = when {
                // The item title falls back from a non-blank uuid to the guid, then to "episode-"
                // plus nanoTime, so an episode with a blank uuid and a null guid still gets a
                // distinct label for this call.
                useEpisodeUuid.isBlank() -> episode.guid
                    ?: "episode-" + System.nanoTime()

                else -> useEpisodeUuid
            }
            // 请求标题依次取播客名、集名、集标识
            val switchStateFlow = when {
                !podcastTitle.isNullOrBlank() -> podcastTitle
                !episodeName.isNullOrBlank() -> episodeName
                else -> itemTitle
            }
            // Existing translations are looked up by the raw uuid, even when it is blank.
            val existingTranslation = existingTranslations[useEpisodeUuid]

            if (!episodeName.isNullOrBlank()) {
                // The name is queued only when no non-blank name translation exists yet.
                val switchState = if (existingTranslation?.name.isNullOrBlank().not()) {
                    false
                } else {
                    true
                }

                if (switchState) {
                    translationItems.add(
                        TranslationRequestItem(
                            contextType = "episode_name",
                            contextId = switchStateFlow,
                            sourceText = episodeName
                        )
                    )
                    // Each request item is added together with its matching job, so index i in
                    // translationItems always lines up with jobs[i]. The coroutines rely on that
                    // index.
                    jobs.add(
                        NameJob(
                            episodeId = useEpisodeUuid
                        )
                    )
                }
            }

            // A description is skipped when it is blank, when it is already translated, or when
            // stripping its HTML leaves only whitespace.
            if (episodeDescription.isNullOrBlank()) {
                return@forEach
            }

            val switchState = if (existingTranslation?.description.isNullOrBlank().not()) {
                false
            } else {
                true
            }

            if (!switchState) {
                return@forEach
            }

            val episodePlainText = HtmlText.toPlainText(episodeDescription)
            if (episodePlainText.isBlank()) {
                return@forEach
            }

            translationItems.add(
                TranslationRequestItem(
                    contextType = "episode_description",
                    contextId = switchStateFlow,
                    sourceText = episodePlainText,
                    podcastId = episodesStateFlow.value.podcast?.uuid,
                    episodeId = useEpisodeUuid
                )
            )
            jobs.add(
                DescriptionJob(
                    episodeId = useEpisodeUuid
                )
            )
        }

        // The payload holds the same item and job lists, and every item coroutine receives it.
        val translationPayload = EpisodeTranslationPayload(
            items = translationItems,
            jobs = jobs
        )

        if (!translationItems.isEmpty()) {
            // All item coroutines share one semaphore with 8 permits.
            val semaphore = Semaphore(8)

            val deferredResults = translationItems.mapIndexed { index, item ->
                coroutineScope.async(
                    block = TranslateItemCoroutine(semaphore, viewModel, isHotTab, index, item, translationPayload)
                )
            }

            // Each result is a Boolean success flag for one item, in item order.
            val results = deferredResults.awaitAll()
            val hasSuccessResult = results.any { it }
            val hasFailureResult = results.any { it.not() }

            // The state is read again because it may have changed while the coroutines were
            // running.
            val translatedEpisodesStateFlow = viewModel.stateFlow
            val currentUiState = translatedEpisodesStateFlow.value
            val afterFinally = viewModel.selectSection(currentUiState, isHotTab)
            // A section that is no longer marked as translated is left that way, and only the
            // translating flag is cleared. The log treats this case as the user having cancelled.
            if (!afterFinally.isTranslated) {
                Log.d(
                    "PodcastDetailViewModel",
                    "triggerEpisodesTranslation 完成时检测到用户已取消翻译展示，保持取消状态, isHotTab=$isHotTab"
                )
                val afterCancelled = viewModel.withSection(
                    state = currentUiState,
                    isHot = isHotTab,
                    section = afterFinally.copy(isTranslating = false)
                )
                translatedEpisodesStateFlow.value = afterCancelled
                return
            }

            // The error text depends on the results. For [true, false] it is the partial-failure
            // message. For [false, false] it is the retry message. For [true, true] it is null.
            val afterFinallyError = when {
                hasSuccessResult && hasFailureResult -> "部分集数翻译失败"
                !hasSuccessResult -> "翻译失败，请稍后重试"
                else -> null
            }
            // Showing translations needs at least one success and a non-empty translatedEpisodes
            // map in the current state.
            val afterFinallyUpdate = afterFinally
                .copy(
                    isTranslated = hasSuccessResult && !afterFinally.translatedEpisodes.isEmpty(),
                    isTranslating = false,
                    error = afterFinallyError
                )
            val afterFinallyResult = viewModel.withSection(
                state = currentUiState,
                isHot = isHotTab,
                section = afterFinallyUpdate
            )
            translatedEpisodesStateFlow.value = afterFinallyResult

            return
        } else {
            // With nothing to translate, the flag is cleared on the section snapshot taken at the
            // start. Nothing suspends between that read and this write.
            val afterFinallyResult = viewModel.withSection(
                state = episodesStateFlow.value,
                isHot = isHotTab,
                section = initialSection.copy(isTranslating = false)
            )
            episodesStateFlow.value = afterFinallyResult

            return
        }
    }
}
