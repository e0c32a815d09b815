package app.ui

import androidx.compose.runtime.MutableState
import app.playback2.ResolveAudioUrlLambda
import app.podcast.repository.TranslationRepository
import com.alderel.AIPodcast.data.models.TranslationRequestItem
import kotlinx.coroutines.withContext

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
    // The text sent for the description is this result, not the raw description.
    val textToTranslate = withContext(a4.y0_2.a, ResolveAudioUrlLambda(description, null, 2))
    val translationItems = buildList {
        // The description is requested only while the transcript is not shown.
        if (!showTranscript) {
            add(TranslationRequestItem("episode_description", title, textToTranslate, null, null, language, showName))
        }
        if (translateTitle) {
            // The title is requested only when asked for and no non-blank translation exists. A
            // null original title is sent as an empty string.
            if (existingTitleTranslation == null || existingTitleTranslation.isBlank()) {
                add(TranslationRequestItem("episode_name", episodeId, originalTitle ?: ""))
            }
        }
    }

    // With nothing to request, the transcript flag becomes the translation state and loading ends
    // without calling the repository.
    if (translationItems.isEmpty()) {
        updateTranslationState(onTranslationStateChanged, translationState, showTranscript)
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
            // Results that are empty after trimming leave earlier values in place.
            if (!translatedDescription.isNullOrEmpty()) {
                translatedDescriptionState.value = translatedDescription
            }
            if (!translatedTitle.isNullOrEmpty() && onTranslateTitle != null) {
                onTranslateTitle(translatedTitle)
            }
            // Judged on the stored description, so one kept from earlier still counts as success
            // when this response lacked it.
            val value = translatedDescriptionState.value
            if (!value.isNullOrBlank()) {
                updateTranslationState(onTranslationStateChanged, translationState, true)
            } else {
                updateTranslationState(onTranslationStateChanged, translationState, false)
                errorMessageState.value = "\u7ffb\u8bd1\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                onTranslateTitle?.invoke(null)
            }
        }
        .onFailure {
            updateTranslationState(onTranslationStateChanged, translationState, false)
            errorMessageState.value = "\u7ffb\u8bd1\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
            if (!suppressTitleUpdate) {
                onTranslateTitle!!.invoke(null)
            }
        }

    // Reached after either result branch, so loading ends whichever way the request went.
    loadingState.value = false
}
