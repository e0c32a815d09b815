package app.ui

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.nowplaying.NowPlayingStore
import app.playback2.AudioPlayerService
import app.playback2.PlaybackHistoryService
import com.alderel.AIPodcast.data.models.TopEpisode
import org.junit.After
import kotlin.concurrent.withLock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.StandIn

/** J15: the history sheet the mini player opens lists what the player played, deletes a row and plays one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackHistorySheetTest {
    private val compose = createComposeRule()
    private lateinit var player: AudioPlayerService

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            StandIn.useLocalServer(app)
        }
    }).around(compose)

    @After fun release() = player.release()

    private fun episode(uuid: String): TopEpisode {
        val e = StandIn.server.catalog.episode(uuid)!!
        return TopEpisode(e.uuid, e.name, audioUrl = "${StandIn.server.baseUrl}media/${e.uuid}.wav", podcastUuid = e.podcast.uuid, podcastName = e.podcast.name)
    }

    private fun recent() = PlaybackHistoryService.getRecentItems(35).map { it.episode.uuid }

    @Test
    fun listsWhatWasPlayedDeletesARowAndPlaysOne() {
        // The store is process-wide; other tests' plays are dropped first.
        PlaybackHistoryService.lock.withLock { PlaybackHistoryService.setItems(emptyList()) }
        player = AudioPlayerService(ApplicationProvider.getApplicationContext())
        val first = episode("ep-valley-1")
        val second = episode("ep-health-1")
        player.play(first)
        StandIn.settleUntil { first.uuid in recent() }
        player.play(second)
        StandIn.settleUntil { recent() == listOf(second.uuid, first.uuid) }
        player.pause()
        StandIn.settle(10)

        val showHistory = mutableStateOf(true)
        compose.setContent {
            appScaffoldOverlay(MutableTransitionState(true), player, { _: TopEpisode, _: Any? -> }, rememberNavController(),
                mutableStateOf(emptyList<String>()), showHistory)()
        }
        compose.waitUntil(5_000) { compose.onAllNodesWithText(first.name).fetchSemanticsNodes().isNotEmpty() }
        // Newest first: the second episode's row menu deletes it from the store and the list.
        compose.onAllNodesWithContentDescription("更多").onFirst().performClick()
        compose.onNodeWithText("删除").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText(second.name).fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf(first.uuid), recent())

        // A tap resumes that entry in the player, makes it the now-playing episode and closes the sheet.
        compose.onNodeWithText(first.name).performClick()
        assertEquals(first.uuid, player.currentEpisodeState.value?.uuid)
        assertEquals(first.uuid, NowPlayingStore.state.value?.episode?.uuid)
        assertFalse(showHistory.value)
    }
}
