/*
 * Pairs translation request items with episode uuids at matching indexes.
 */
package app.ui.follow

import com.alderel.AIPodcast.data.models.TranslationRequestItem

data class RecentEpisodeTitleTranslationPayload(
    val items: ArrayList<TranslationRequestItem>,
    val episodeIds: ArrayList<String>
)
