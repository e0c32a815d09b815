package app.ui

/** The share-image subject "the episode now playing", set before opening share-image-preview from the player. */
object AnalyticsEvents : UiState {
    val event: UiState get() = this
}
