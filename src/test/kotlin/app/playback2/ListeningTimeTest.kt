package app.playback2

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import com.alderel.AIPodcast.data.models.ListeningDurationOverview
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.StandIn

/** Listening time is sampled while playing, queued, and reported to the server when the app stops. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListeningTimeTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @After fun signOut() = AppStores.clearSession()

    /** The listening-duration overview of [user] as the app fetches it, after [before] ran on the reporter's scope. */
    private fun overview(user: String, before: suspend () -> Unit = {}): ListeningDurationOverview {
        var result: ListeningDurationOverview? = null
        ListeningDurationReporter.scope.launch {
            before()
            result = ListeningDurationReporter.fetchOverview(user, "")
        }
        StandIn.settleUntil { result != null }
        return result!!
    }

    @Test fun playEventsAndListeningTimeReachTheServer() {
        val user = StandIn.signIn()
        ListeningDurationReporter.init(context)
        EpisodeListeningStats.init(context)
        val server = StandIn.server
        val e = server.catalog.episode("ep-kids-1")!!
        val player = AudioPlayerService(context)
        player.play(TopEpisode(e.uuid, e.name, audioUrl = "${server.baseUrl}media/${e.uuid}.wav", podcastUuid = e.podcast.uuid,
            podcastName = e.podcast.name, duration = e.duration))
        StandIn.settleUntil { player.positionState.value > 1.0 }
        player.seekTo(0.0, true)
        player.pause()
        // The episode's "play" event is sent at once; the server estimates its length until time is reported.
        StandIn.settleUntil { overview(user).estimatedMs > 0 }

        // Going to the background (MainActivity.onStop) sends the queued listening time.
        val reported = overview(user) { ListeningDurationReporter.flushPendingPlayback(null) }
        assertTrue(reported.totalMs >= 1000)
        assertTrue(reported.podcasts.any { it.podcastId == e.podcast.uuid })
        player.release()
    }
}
