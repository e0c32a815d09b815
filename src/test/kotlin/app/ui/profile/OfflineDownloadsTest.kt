package app.ui.profile

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.o0_2
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import app.playback2.AudioPlayerService
import app.playback2.OfflineDownloadManager
import app.playback2.OfflineEpisodeService
import app.playback2.PlaybackSource
import app.ui.components.EpisodeDownloadMenuButton
import app.ui.components.rememberEpisodeDownloadAction
import app.ui.components.toDownloadTarget
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.StandIn

/**
 * J13: an episode's download menu beside the downloads page as the app's NavHost shows it: the
 * confirmation, the login gate and the resume after login, the download, local playback, removal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineDownloadsTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var nav: NavHostController
    private val played = mutableListOf<TopEpisode>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            StandIn.useLocalServer(app)
            AppStores.prefs = app.getSharedPreferences("user_prefs", 0)
            AppStores.clearSession()
            OfflineEpisodeService.initialize(app)
            StandIn.server.taskCompletePolls = 1
        }

        override fun after() {
            StandIn.server.taskCompletePolls = 3
            AppStores.clearSession()
        }
    }).around(compose)

    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Shows [uuid]'s download menu above the app's NavHost at the downloads page; returns the episode. */
    private fun showMenu(uuid: String) = StandIn.server.catalog.episode(uuid)!!.also { e ->
        val episode = TopEpisode(e.uuid, e.name, audioUrl = "${StandIn.server.baseUrl}media/${e.uuid}.wav", podcastUuid = e.podcast.uuid,
            podcastName = e.podcast.name, guid = e.guid)
        compose.setContent {
            nav = rememberNavController()
            Column {
                EpisodeDownloadMenuButton(episode.toDownloadTarget(), rememberEpisodeDownloadAction(nav), isDownloading = false)
                val play: (TopEpisode, PlaybackSource) -> Unit = { ep, _ -> played += ep }
                NavHost(nav, "profile/offline-downloads", builder = o0_2(10, nav, play, null, mutableStateOf(false)))
            }
        }
        waitForText("还没有离线下载")
    }

    /** J12: the download's generation refused for a free user past the quota opens the upgrade page. */
    @Test fun freeUserPastTheQuotaLandsOnTheUpgradePage() {
        StandIn.signIn()
        StandIn.server.freeMonthlyLimit = 0
        try {
            showMenu("ep-health-1")
            compose.onNodeWithContentDescription("单集下载菜单").performClick()
            compose.onNodeWithText("下载").performClick()
            compose.onNodeWithTag("offline-download.confirm").performClick()
            StandIn.settleUntil { compose.waitForIdle(); nav.currentDestination?.route == "subscription?tier={tier}" }
            assertEquals("max", nav.currentBackStackEntry?.arguments?.getString("tier"))
        } finally {
            StandIn.server.freeMonthlyLimit = 3
            compose.runOnUiThread { OfflineDownloadManager.cancelDownload("ep-health-1") }
        }
    }

    @Test fun downloadAfterLoginThenPlayLocallyAndRemove() {
        val e = showMenu("ep-valley-2")

        // No files exist yet, so the download first asks (the Chinese audio is generated first).
        compose.onNodeWithContentDescription("单集下载菜单").performClick()
        compose.onNodeWithText("下载").performClick()
        waitForText("下载需要先生成中文音频")
        compose.onNodeWithTag("offline-download.confirm").performClick()

        // Signed out: the app goes to login and downloads once the user is back signed in.
        compose.waitForIdle()
        assertEquals("login", nav.currentDestination?.route)
        StandIn.signIn()
        compose.runOnUiThread { nav.popBackStack() }
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        waitForText(e.name)
        StandIn.settleUntil { OfflineEpisodeService.episodesFlow.value.isNotEmpty() }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("正在", substring = true).fetchSemanticsNodes().isEmpty() }

        // The entry plays from its local files.
        compose.onNodeWithText(e.name).performClick()
        val picked = played.single()
        val resources = OfflineEpisodeService.getPlaybackResources(picked.toPlaybackHistoryEpisode(), picked.toPlaybackHistoryPodcast())!!
        assertTrue(resources.originalAudioURL.startsWith("file:") && resources.chineseAudioURL.startsWith("file:"))
        val player = AudioPlayerService(app)
        try {
            player.loadEpisode(resources.originalAudioURL, true, picked.toPlaybackHistoryEpisode(), picked.toPlaybackHistoryPodcast())
            StandIn.settleUntil { player.positionState.value > 0.2 }
        } finally {
            player.release()
        }

        // Removal asks first, then the entry and its files are gone.
        val files = File(app.filesDir, "offline").walk().filter { it.isFile }.toList()
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("删除").performClick()
        waitForText("确认删除")
        compose.onAllNodesWithText("删除").onLast().performClick()
        waitForText("还没有离线下载")
        assertTrue(files.isNotEmpty() && files.none { it.exists() })
    }
}
