/*
 * Copies episode metadata strings onto the player after checking that the load for the given
 * episode is still current. A blank article link and an empty trimmed title are both stored as
 * null.
 */
package app.playback2

import kotlinx.coroutines.CoroutineScope

class MetadataUpdateLambda(
    private val player: AudioPlayerService,
    private val episode: DualResourceContext,
    private val title: String?,
    private val subtitle: String?,
    private val author: String?,
    private val imageUrl: String?,
    private val summary: String?,
    private val coverUrl: String?,
    private val transcriptUrl: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        player.checkLoadStillCurrent(episode)
        player.episodeTitle = title
        player.episodeSubtitle = subtitle
        player.episodeAuthor = author
        player.episodeImageUrl = imageUrl
        player.episodeSummary = summary
        player.articleMarkdownUrl = coverUrl?.takeIf { it.isNotBlank() }
        // Trims before the empty check, so a title of only spaces becomes null.
        player.articleTitle = transcriptUrl?.trim()?.ifEmpty { null }
    }
}
