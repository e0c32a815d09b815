package app.ui.podcast

/** The two episode tabs of the podcast detail screen: all episodes, or the hot ones. */
enum class EpisodeFilter {
    ALL,
    HOT,
}
