package app.ui.podcast

/**
 * Translation state of one episode section (all or hot). [translations] holds the summaries keyed
 * by "episode:<index>" (PodcastDetailViewModel.loadSectionItems), [translatedEpisodes] the names and
 * descriptions keyed by episode uuid (EpisodesTranslationLambda).
 */
data class EpisodesTranslationUiState(
    val isTranslated: Boolean = false,
    val isTranslating: Boolean = false,
    val isEnabled: Boolean = false,
    val error: String? = null,
    val translations: Map<String, String?> = emptyMap(),
    val translatedEpisodes: Map<String, EpisodeTranslationContent> = emptyMap(),
)
