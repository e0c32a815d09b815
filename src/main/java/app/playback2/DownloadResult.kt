package app.playback2

/**
 * The checked resource set of one dual-language load, handed from the setup coroutine to the
 * main-thread step that applies it to the players.
 */
data class DownloadResult(
    val originalAudioUrl: String,
    val chineseAudioUrl: String,
    val timingSyncUrl: String,
    val fullMappingUrl: String,
    val chaptersUrl: String?,
    val articleMarkdownUrl: String?,
    val articleTitle: String?,
    val key: DualResourceContext,
)
