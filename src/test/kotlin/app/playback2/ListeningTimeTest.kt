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

/** J16: listening time is sampled while playing, queued, and reported to the server when the app stops. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListeningTimeTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @After fun signOut() = AppStores.clearSession()

    @Test fun listeningTimeIsQueuedThenReportedOnStop() {
        val user = StandIn.signIn()
        ListeningDurationReporter.init(context)
        EpisodeListeningStats.init(context)
        val server = StandIn.server
        val e = server.catalog.episode("ep-kids-1")!!
        val player = AudioPlayerService(context)
        player.play(TopEpisode(e.uuid, e.name, audioUrl = "${server.baseUrl}media/${e.uuid}.wav", podcastUuid = e.podcast.uuid,
            podcastName = e.podcast.name))
        StandIn.settleUntil { player.positionState.value > 1.0 }
        player.seekTo(0.0, true)
        player.pause()
        var overview: ListeningDurationOverview? = null
        ListeningDurationReporter.scope.launch {
            ListeningDurationReporter.flushPendingPlayback(null)
            overview = ListeningDurationReporter.fetchOverview(user, "")
        }
        StandIn.settleUntil { overview != null }
        assertTrue(overview!!.totalMs >= 1000)
        assertTrue(overview!!.podcasts.any { it.podcastId == e.podcast.uuid })
        player.release()
    }
}
