/*
 * Merges collection bits for one episode into the shared listening-stats records while holding
 * their lock. It first waits for the send queue, and writes only when the mask adds a bit not
 * already set. Changed records are saved inside the lock and uploaded after it is released.
 */
package app.playback2

import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast

import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

class PlaybackHistoryCacheWriter(
    private val episodeKey: String,
    private val baseUrl: String,
    private val userId: String,
    private val episode: PlaybackHistoryEpisode,
    private val podcast: PlaybackHistoryPodcast?,
    private val durationSeconds: Double,
    private val collectedMask: Int
) {
    suspend fun run() {
        // The send queue is joined before the records are read.
        EpisodeListeningStats.sendQueue.join()
        var changed = false
        EpisodeListeningStats.listeningStatsLock.withLock {
            val map = EpisodeListeningStats.records
            // A new entry starts with collected and acknowledged both set to 0.
            val entry = map[episodeKey] ?: JSONObject().apply {
                put("base_url", baseUrl)
                put("user_id", userId)
                put("episode_id", episode.uuid)
                put("collected", 0)
                put("acknowledged", 0)
            }
            // For example, stored 0b0101 with mask 0b0010 gives 0b0111, which is a change; mask
            // 0b0100 leaves 0b0101, so nothing is written.
            val newCollected = entry.optInt("collected", 0) or collectedMask
            if (newCollected == entry.optInt("collected", 0)) return@withLock
            entry.put("collected", newCollected)
            entry.put("episode_name", episode.name)
            podcast?.let { entry.put("podcast_name", it.name) }
            // Only http and https URLs are stored.
            episode.audioUrl?.let { url ->
                url.takeIf { it.startsWith("https://") || it.startsWith("http://") }?.let { entry.put("audio_url", it) }
            }
            // The duration must be finite, positive and at most 604800 seconds. It is then
            // rounded, so 0.4 becomes 0 and is skipped.
            if (durationSeconds.isFinite() && durationSeconds > 0 && durationSeconds <= 7 * 24 * 60 * 60) {
                kotlin.math.round(durationSeconds).toInt().takeIf { it > 0 }?.let { entry.put("duration_seconds", it) }
            }
            entry.put("updated_at", System.currentTimeMillis())
            map[episodeKey] = entry
            EpisodeListeningStats.saveRecords()
            changed = true
        }
        // The upload happens outside the lock.
        if (changed) {
            EpisodeListeningStats.uploadPending()
        }
    }
}
