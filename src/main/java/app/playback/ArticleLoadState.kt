package app.playback

/** An article's load state as the reader content (follow/ComposeLambdaHolder kind 1) reads it. */
sealed interface ArticleLoadState {
    data object Loading : ArticleLoadState
    data class Error(val message: String) : ArticleLoadState
    data class Loaded(val markdown: String) : ArticleLoadState
}
