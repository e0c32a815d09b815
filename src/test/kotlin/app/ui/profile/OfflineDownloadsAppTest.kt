package app.ui.profile

import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.account.AppStores
import app.playback2.EpisodeDownloadTarget
import app.playback2.OfflineDownloadManager
import app.playback2.OfflineEpisodeService
import com.alderel.AIPodcast.MainActivity
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn

/** J13 from the app's start: a downloaded episode in 我的 → 离线缓存 plays from its local files and is deleted. */
@RunWith(RobolectricTestRunner::class)
class OfflineDownloadsAppTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After fun signOut() {
        StandIn.server.taskCompletePolls = 3
        AppStores.clearSession()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(done: () -> Boolean) = StandIn.settleUntil(20_000) { compose.waitForIdle(); done() }
    private fun tap(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).onLast().performClick()

    @Test fun downloadedEpisodeShowsPlaysLocallyAndIsDeleted() {
        waitFor { shown("同意") }
        tap("同意")
        val user = StandIn.signIn()
        StandIn.server.taskCompletePolls = 1
        // What the episode menu's download does (the lists that show that menu are not in the app yet).
        val e = StandIn.server.catalog.episode("ep-seoul-1")!!
        val episode = TopEpisode(e.uuid, e.name, audioUrl = "${StandIn.server.baseUrl}media/${e.uuid}.wav",
            podcastUuid = e.podcast.uuid, podcastName = e.podcast.name, guid = e.guid)
        compose.runOnUiThread {
            OfflineDownloadManager.start(EpisodeDownloadTarget(episode.toPlaybackHistoryEpisode(), episode.toPlaybackHistoryPodcast()), user) {}
        }

        tap("我的")
        waitFor { shown("离线缓存") }
        tap("离线缓存")
        val downloaded = { OfflineEpisodeService.episodesFlow.value.singleOrNull { it.episodeUUID == e.uuid } }
        waitFor { downloaded() != null && OfflineDownloadManager.downloadStates.value[e.uuid] == null && shown(e.name) }
        val files = OfflineEpisodeService.collectFileUrls(downloaded()!!).map { File(Uri.parse(it).path!!) }

        // The entry plays from its local original audio.
        tap(e.name)
        val player = OfflineDownloadManager.playerService!!
        waitFor { player.currentAudioUrl.value?.startsWith("file:") == true && player.positionState.value > 0.2 }
        compose.runOnUiThread { player.pause() }
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor { shown("还没有离线下载").not() && shown(e.name) }

        // Removal asks first, then the entry and its files are gone.
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("删除").performClick()
        waitFor { shown("确认删除") }
        tap("删除")
        waitFor { shown("还没有离线下载") }
        assertTrue(files.isNotEmpty() && files.none { it.exists() })
    }
}
