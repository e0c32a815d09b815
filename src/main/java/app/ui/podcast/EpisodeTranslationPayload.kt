package app.ui.podcast

import java.util.ArrayList

/**
 * Pairs episode items with the translation jobs to run for them.
 */
data class EpisodeTranslationPayload(
    val items: ArrayList<EpisodeUiItem.EpisodeItem>,
    val jobs: ArrayList<TranslationJob>
)
