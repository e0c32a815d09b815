package app.ui

/** What the share-image preview shows: a podcast ([PodcastDetail]) or the playing episode ([AnalyticsEvents]). */
interface UiState
