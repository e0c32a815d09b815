package app.ui.podcast

/** What one queued translation request fills in for its episode: the name or the description. */
sealed interface TranslationJob {
    val episodeId: String
}
