/*
 * Renders an episode description card whose text switches between the source text and a fetched
 * translation, plus a bottom sheet with the full text. DescriptionSectionContent keeps per-episode
 * state and shares it with DescriptionCardContent, DescriptionSheetContent and a toggle built by
 * SubscribeClickAction, so the card and the sheet show the same text and button state.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.playback2.ResolveAudioUrlLambda
import app.podcast.repository.TranslationRepository

/**
 * The episode description card of the playback screen ("简介"), with its translate button, and
 * the sheet with the whole text. The button also asks for the episode title's translation, which
 * goes to the caller through its two callbacks.
 */
object DescriptionSection {
    // Descriptions longer than this show cut, with a button to the whole text.
    private const val COLLAPSED_LENGTH = 160

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun DescriptionSectionContent(
        description: String,
        modifier: Modifier,
        episodeUuid: String?,
        episodeName: String?,
        episodeGuid: String?,
        podcastName: String?,
        podcastUuid: String?,
        publishedLabel: String?,
        isSignedIn: Boolean,
        onSignInRequired: () -> Unit,
        isTitleTranslated: Boolean?,
        translatedTitle: String,
        onTranslationStateChanged: (Boolean) -> Unit,
        onTranslateTitle: (String?) -> Unit,
        isLoading: Boolean,
    ) {
        // The plain text comes from ResolveAudioUrlLambda with mode 2 and is recomputed only when
        // description changes; a null result becomes an empty string, and surrounding whitespace
        // is dropped.
        val plainText = remember(description) { ResolveAudioUrlLambda(description, 2).invoke().orEmpty().trim() }
        // While loading with no text yet, nothing is drawn, and none of the state below is created
        // on that pass.
        if (plainText.isEmpty() && isLoading) return
        val coroutineScope = rememberCoroutineScope()
        val repository = remember { TranslationRepository() }
        // These states are keyed by episodeUuid, so a new episode resets them; the shown flag
        // starts from isTitleTranslated, with null counted as off, and a later change to that
        // argument alone does not reset it.
        val showTranslation = remember(episodeUuid) { mutableStateOf(isTitleTranslated == true) }
        val translatedDescription = remember(episodeUuid) { mutableStateOf<String?>(null) }
        val isTranslating = remember(episodeUuid) { mutableStateOf(false) }
        val errorMessage = remember(episodeUuid) { mutableStateOf<String?>(null) }
        val showFullText = remember(episodeUuid) { mutableStateOf(false) }

        // The translation replaces the source text only when it is switched on and has been
        // loaded; otherwise the plain text is shown.
        val shownText = translatedDescription.value?.takeIf { showTranslation.value } ?: plainText
        // For example, a 200-character text is cut: the card gets its first 160 characters and the
        // sheet the whole text.
        val isCut = shownText.length > COLLAPSED_LENGTH
        // The toggle is told whether a translated description and a translated title already
        // exist, and gets the episode id as episodeGuid, else episodeUuid, else an empty string.
        val onToggle = SubscribeClickAction(
            isSignedIn,
            onSignInRequired,
            showTranslation.value,
            !translatedDescription.value.isNullOrBlank(),
            translatedTitle.isNotBlank(),
            coroutineScope,
            isTranslating,
            onTranslationStateChanged,
            showTranslation,
            errorMessage,
            repository,
            description,
            episodeGuid ?: episodeUuid.orEmpty(),
            podcastUuid,
            episodeUuid,
            true,
            translatedTitle,
            episodeUuid.orEmpty(),
            episodeName,
            onTranslateTitle,
            translatedDescription,
        ) as () -> Unit

        Card(
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f)),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)),
        ) {
            with(
                DescriptionCardContent(
                    publishedLabel,
                    isCut,
                    shownText.take(COLLAPSED_LENGTH),
                    shownText,
                    onToggle,
                    showTranslation,
                    plainText.isNotEmpty(),
                    isTranslating,
                    errorMessage,
                    showFullText,
                )
            ) { invoke() }
        }

        // The sheet also shows shownText, so toggling there switches the card too; dismissing it
        // clears showFullText.
        if (showFullText.value) {
            ModalBottomSheet(onDismissRequest = { showFullText.value = false }) {
                DescriptionSheetContent(shownText, onToggle, showTranslation, plainText.isNotEmpty(), isTranslating)(this)
            }
        }
    }

    /** The "翻译" / "原文" button: a spinner while translating. */
    @Composable
    fun TranslateButton(
        onToggle: () -> Unit,
        translatedState: MutableState<Boolean>,
        hasText: Boolean,
        translatingState: MutableState<Boolean>,
    ) {
        // Disabled when there is no source text or while a translation is running, so the button
        // cannot fire during a request.
        TextButton(onClick = onToggle, enabled = hasText && !translatingState.value) {
            if (translatingState.value) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
            } else {
                // The label names what a tap switches to: 原文 while the translation is shown.
                Text(if (translatedState.value) "原文" else "翻译", style = MaterialTheme.typography.bodyLarge)
            }
        }
    }

    /** Sets the translation-shown flag and tells the caller. */
    @JvmStatic
    fun setFlagValue(onChanged: (Boolean) -> Unit, state: MutableState<Boolean>, value: Boolean) {
        // The flag is written before the callback runs, so the caller hears of the change after it
        // has been made.
        state.value = value
        onChanged(value)
    }
}
