/*
 * Bundles translation request items together with the TranslationJob list they accompany.
 */
package app.ui.podcast

import com.alderel.AIPodcast.data.models.TranslationRequestItem

data class EpisodeTranslationPayload(
    val items: List<TranslationRequestItem>,
    val jobs: List<TranslationJob>
)
