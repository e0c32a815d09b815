/*
 * Translates an episode's description and, optionally, its title through TranslationRepository,
 * then writes the results into Compose state. TranslateEpisodeContinuation stores every argument
 * and forwards them unchanged from invoke. The flow runs in this order: resolve the text on the IO
 * dispatcher, build the request items, return early if there are none, and otherwise call
 * translate once. The results are matched by context type and id, then the code updates the
 * description state, title callback, translation flag and error message. On every normally
 * returning path the loading flag ends false.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.playback2.ResolveAudioUrlLambda
import app.podcast.repository.TranslationRepository
import com.alderel.AIPodcast.data.models.TranslationRequestItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The translation [SubscribeClickAction] launches: [translateEpisodeContinuation] as a coroutine
 * block, its arguments in the same order.
 */
class TranslateEpisodeContinuation(
    private val showTranscript: Boolean,
    private val translationRepository: TranslationRepository,
    private val description: String,
    private val title: String,
    private val language: String?,
    private val showName: String?,
    private val translateTitle: Boolean,
    private val existingTitleTranslation: String?,
    private val episodeId: String,
    private val originalTitle: String?,
    private val onTranslationStateChanged: (Boolean) -> Unit,
    private val translationState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val onTranslateTitle: ((String?) -> Unit)?,
    private val translatedDescriptionState: MutableState<String?>,
    private val errorMessageState: MutableState<String?>,
    private val suppressTitleUpdate: Boolean,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The supplied scope is not used; all work happens in the suspend function.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        translateEpisodeContinuation(
            showTranscript, translationRepository, description, title, language, showName, translateTitle,
            existingTitleTranslation, episodeId, originalTitle, onTranslationStateChanged, translationState,
            loadingState, onTranslateTitle, translatedDescriptionState, errorMessageState, suppressTitleUpdate,
        )
    }
}

/**
 * Requests translations of the episode description and, when asked and not yet present, the
 * episode title; stores the results, reports failures and finally clears the loading flag.
 */
suspend fun translateEpisodeContinuation(
    showTranscript: Boolean,
    translationRepository: TranslationRepository,
    description: String,
    title: String,
    language: String?,
    showName: String?,
    translateTitle: Boolean,
    existingTitleTranslation: String?,
    episodeId: String,
    originalTitle: String?,
    onTranslationStateChanged: (Boolean) -> Unit,
    translationState: MutableState<Boolean>,
    loadingState: MutableState<Boolean>,
    onTranslateTitle: ((String?) -> Unit)?,
    translatedDescriptionState: MutableState<String?>,
    errorMessageState: MutableState<String?>,
    suppressTitleUpdate: Boolean
) {
    // A null result becomes an empty string, so the description request never carries null text.
    val textToTranslate = withContext(Dispatchers.IO) { ResolveAudioUrlLambda(description, 2).invoke().orEmpty() }
    // The description item is added only when showTranscript is false. The title item is added
    // only when translateTitle is set and no non-blank translation exists. For example,
    // showTranscript true, translateTitle true and an existing title translation give an empty
    // list.
    val translationItems = buildList {
        if (!showTranscript) {
            // The description request uses the title as its context id; the lookup in the success
            // branch must match on the same value.
            add(TranslationRequestItem("episode_description", title, textToTranslate, null, null, language, showName))
        }
        if (translateTitle) {
            if (existingTitleTranslation == null || existingTitleTranslation.isBlank()) {
                add(TranslationRequestItem("episode_name", episodeId, originalTitle ?: ""))
            }
        }
    }

    // With nothing to request, the flag is set to showTranscript and no network call happens.
    if (translationItems.isEmpty()) {
        DescriptionSection.setFlagValue(onTranslationStateChanged, translationState, showTranscript)
        loadingState.value = false
        return
    }

    translationRepository.translate(translationItems)
        .onSuccess { transList ->
            val translatedDescription = transList
                .firstOrNull { it.contextType == "episode_description" && it.contextId == title }
                ?.translatedText?.trim()
            val translatedTitle = transList
                .firstOrNull { it.contextType == "episode_name" && it.contextId == episodeId }
                ?.translatedText?.trim()
            if (!translatedDescription.isNullOrEmpty()) {
                translatedDescriptionState.value = translatedDescription
            }
            if (!translatedTitle.isNullOrEmpty() && onTranslateTitle != null) {
                onTranslateTitle(translatedTitle)
            }
            // The check reads the state after any update, so a description stored earlier still
            // counts as success even if this response lacked one.
            val value = translatedDescriptionState.value
            if (!value.isNullOrBlank()) {
                DescriptionSection.setFlagValue(onTranslationStateChanged, translationState, true)
            } else {
                DescriptionSection.setFlagValue(onTranslationStateChanged, translationState, false)
                // With no usable description, the flag is cleared, an error message is stored and
                // the title callback receives null.
                errorMessageState.value = "\u7ffb\u8bd1\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                onTranslateTitle?.invoke(null)
            }
        }
        .onFailure {
            // On a failed request, the flag is cleared and the error message is set.
            DescriptionSection.setFlagValue(onTranslationStateChanged, translationState, false)
            errorMessageState.value = "\u7ffb\u8bd1\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
            // The title callback is reset with null only when suppressTitleUpdate is false.
            if (!suppressTitleUpdate) {
                onTranslateTitle!!.invoke(null)
            }
        }

    // Runs after both the success and failure branches, so loading ends whatever translate
    // returned.
    loadingState.value = false
}
