package app.ui.podcast

/** contextType values of the translation requests sent from the podcast detail screen. */
object ContextTypes {
    const val PODCAST_EPISODE_SUMMARY = "podcast_episode_summary"
    const val PODCAST_DESCRIPTION = "podcast_description"
}
