package app.ui.podcast

/** Translated name and description of one episode; either is null until its translation arrives. */
data class EpisodeTranslationContent(
    val name: String?,
    val description: String?,
)
