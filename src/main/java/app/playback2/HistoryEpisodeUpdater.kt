/*
 * Clears the pending segment for the item's episode only while the service's request counter still
 * equals the given history id.
 */
package app.playback2

import com.alderel.AIPodcast.data.models.PlaybackHistoryItem

class HistoryEpisodeUpdater(
    private val viewModel: AudioPlayerService,
    private val historyId: Long,
    private val item: PlaybackHistoryItem
) {
    fun run() {
        if (viewModel.requestCounter == historyId) {
            viewModel.clearPendingSegment(item.episode.uuid)
        }
    }
}
