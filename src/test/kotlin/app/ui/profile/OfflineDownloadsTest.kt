package app.ui.profile

import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.alderel.AIPodcast.MainActivity
import app.playback2.EpisodeDownloadTarget
import app.playback2.OfflineDownloadManager
import app.playback2.OfflineEpisodeService
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn
import testsupport.press

/**
 * From the app's start: what an interrupted download left is cleaned up; a download shows on the
 * profile's downloads page, plays from its local files and is removed with them.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineDownloadsTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    private val offlineRoot get() = File(ApplicationProvider.getApplicationContext<Context>().filesDir, "offline")
    /** An episode folder no stored download points at. */
    private val stray get() = File(offlineRoot, "${"a".repeat(64)}/123e4567-e89b-12d3-a456-426614174000")

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            File(stray, "original.mp3.part").apply { parentFile!!.mkdirs() }.writeText("partial")
        }
    }).around(compose)

    private fun shown(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = StandIn.settleUntil { shown(text) }
    private fun press(text: String, last: Boolean = false) = compose.press(text, last)

    @After fun signOut() {
        StandIn.server.taskCompletePolls = 3
        AppStores.clearSession()
    }

    @Test fun strayFoldersGoAtStartThenADownloadPlaysLocallyAndIsRemoved() {
        press("同意")
        StandIn.settleUntil { !stray.parentFile!!.exists() }

        val user = StandIn.signIn()
        StandIn.server.taskCompletePolls = 1
        val e = StandIn.server.catalog.episode("ep-valley-2")!!
        val episode = TopEpisode(e.uuid, e.name, audioUrl = "${StandIn.server.baseUrl}media/${e.uuid}.wav", podcastUuid = e.podcast.uuid,
            podcastName = e.podcast.name, guid = e.guid)
        // The bottom bar's tab (the last node with that text).
        press("我的", last = true)
        press("离线缓存")
        waitFor("还没有离线下载")
        // The download the episode menus start: the Chinese audio is generated first, then the files fetched.
        compose.runOnUiThread {
            OfflineDownloadManager.start(EpisodeDownloadTarget(episode.toPlaybackHistoryEpisode(), episode.toPlaybackHistoryPodcast()), user) {}
        }
        waitFor(e.name)
        StandIn.settleUntil { OfflineEpisodeService.episodesFlow.value.isNotEmpty() && OfflineDownloadManager.downloadStates.value.isEmpty() }

        // The entry plays in the app's player from its local original audio.
        press(e.name)
        val player = OfflineDownloadManager.playerService!!
        StandIn.settleUntil { player.currentEpisode.value?.uuid == e.uuid && player.positionState.value > 0.2 }
        assertTrue(player.originalUrlState.value!!.startsWith("file:"))
        player.pause()
        press("←")

        // Removal asks first, then the entry and its files are gone.
        val files = offlineRoot.walk().filter { it.isFile }.toList()
        compose.onNodeWithContentDescription("更多").performClick()
        press("删除")
        waitFor("确认删除")
        press("删除", last = true)
        waitFor("还没有离线下载")
        assertTrue(files.isNotEmpty() && files.none { it.exists() })
    }
}
