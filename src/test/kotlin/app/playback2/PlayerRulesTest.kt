/*
 * Checks three rules in isolation. AudioPlayerService reports a source the server lacks.
 * ListeningDurationReporter turns a series of samples into heard time. PlaybackHistoryService caps
 * and reorders its entries. The reporter is fed through its sampleSource hook rather than a
 * playing player. The history is fed by setting the player's state flows before each
 * upsertFromAudioPlayer call.
 */
package app.playback2

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import com.alderel.AIPodcast.data.models.ListeningDurationOverview
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.StandIn

/** The rules the playback jobs rest on: failed sources, listening-time sampling, the history cap. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerRulesTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * The player is created on first use and released in tearDown.
     */
    private val player by lazy { AudioPlayerService(context) }

    @After fun tearDown() {
        player.release()
        AppStores.clearSession()
    }

    @Test fun aSourceTheServerDoesNotHaveShowsAMessageAndDoesNotPlay() {
        val server = StandIn.useLocalServer()
        player.play(TopEpisode("missing", "Missing", audioUrl = "${server.baseUrl}media/missing.wav"))
        // segmentRequestState turning non-null is the signal the test waits for before checking
        // the message and the loaded flag.
        StandIn.settleUntil { player.segmentRequestState.value != null }
        assertEquals("该原文音频需要翻译后才可收听", player.segmentRequestState.value)
        assertFalse(player.isAudioLoadedState.value)
    }

    @Test fun listeningTimeCountsPlayingStretchesButNotJumps() {
        val user = StandIn.signIn()
        ListeningDurationReporter.init(context)
        var next: Sample? = null
        // This replaces the reporter's sample source: each report reads whatever next holds,
        // paired with the fixed podcast rule-pod, so the test controls every sample.
        ListeningDurationReporter.sampleSource = { next?.let { it to PlaybackHistoryPodcast("rule-pod", "Rules") } }
        fun sample(position: Double, playing: Boolean) {
            next = Sample("rule-ep", position, 0.0, System.currentTimeMillis(), playing, 1.0)
            // Each sample is reported at once, so the reporter sees it before the next call
            // replaces next.
            ListeningDurationReporter.report(false)
        }
        sample(0.0, true)
        sample(2.0, true)    // 2 s heard
        sample(2.0, false)   // a seek starts: the player samples as not playing
        sample(50.0, true)   // lands 48 s later: not heard
        sample(51.0, true)   // 1 s heard
        sample(60.0, false)  // 9 s heard up to the pause
        sample(70.0, true)   // moved while paused: not heard
        var overview: ListeningDurationOverview? = null
        ListeningDurationReporter.scope.launch {
            // The flush and the fetch run in order in one coroutine on the reporter's scope, so
            // the fetch comes after the flush call.
            ListeningDurationReporter.scheduleFlush(true)
            overview = ListeningDurationReporter.fetchOverview(user, "")
        }
        StandIn.settleUntil { overview != null }
        // Only playing stretches count: 2 s + 1 s + 9 s = 12 s, or 12000 ms, while the 48 s jump
        // and the 10 s move while paused add nothing.
        assertEquals(12000L, overview!!.podcasts.single { it.podcastId == "rule-pod" }.contentMs)
    }

    @Test fun historyKeepsTheLatest35AndUpdatesAnEntryInPlace() {
        // These are 36 upserts, cap-0 to cap-35, each at position i, one more than the cap of 35.
        repeat(36) { i ->
            player.currentEpisodeState.value = PlaybackHistoryEpisode("cap-$i", "Episode $i")
            player.positionState.value = i.toDouble()
            PlaybackHistoryService.upsertFromAudioPlayer(player)
        }
        val items = PlaybackHistoryService.getRecentItems(100)
        assertEquals(35, items.size)
        // cap-0, the oldest entry, is the one dropped.
        assertFalse(items.any { it.episode.uuid == "cap-0" })
        player.currentEpisodeState.value = PlaybackHistoryEpisode("cap-5", "Episode 5")
        player.positionState.value = 99.0
        PlaybackHistoryService.upsertFromAudioPlayer(player)
        // Upserting a uuid already in the history overwrites its position in place instead of
        // adding a row.
        assertEquals(99.0, PlaybackHistoryService.findItem("cap-5")!!.lastPlaybackTime, 0.0)
        assertEquals(35, PlaybackHistoryService.getRecentItems(100).size)
        // The cap drops the least recently played entry, not the one that was played again last.
        player.currentEpisodeState.value = PlaybackHistoryEpisode("cap-1", "Episode 1")
        // positionState still holds 99.0 here, and this upsert makes cap-1 the most recently
        // played entry.
        PlaybackHistoryService.upsertFromAudioPlayer(player)
        player.currentEpisodeState.value = PlaybackHistoryEpisode("cap-36", "Episode 36")
        player.positionState.value = 36.0
        PlaybackHistoryService.upsertFromAudioPlayer(player)
        assertNotNull(PlaybackHistoryService.findItem("cap-1"))
        // With cap-0 gone and cap-1 refreshed, cap-2 is now the oldest entry, so adding cap-36
        // removes it.
        assertNull(PlaybackHistoryService.findItem("cap-2"))
    }
}
