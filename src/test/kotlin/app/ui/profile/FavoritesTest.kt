package app.ui.profile

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.text.o0_2
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.nowplaying.NowPlayingStore
import app.playback2.PlaybackSource
import app.playlist.playlistSelectorScreen
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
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
 * The playback screen's "收藏到..." page saves the now-playing episode into a new playlist;
 * the favorites routes of the app's NavHost show it, play it, remove it, rename and delete the list.
 */
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoritesTest {
    // Effects resume on the test thread (the app's main looper), as in the app: the screens toast after their calls return.
    private val compose = createComposeRule(StandardTestDispatcher())
    private lateinit var nav: NavHostController
    private val played = mutableListOf<TopEpisode>()
    private val selectorOpen = mutableStateOf(true)

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            StandIn.useLocalServer(app)
        }
    }).around(compose)

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForNoText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    private fun openRowMenu() = compose.onAllNodesWithContentDescription("更多").onFirst().performClick()

    @Test
    fun savesToNewPlaylistThenPlaysRemovesRenamesAndDeletes() {
        StandIn.signIn()
        val e = StandIn.server.catalog.episodes.first()
        NowPlayingStore.setEpisode(TopEpisode(e.uuid, e.name, podcastName = e.podcast.name, podcastUuid = e.podcast.uuid), PlaybackSource.HOME)
        compose.setContent {
            nav = rememberNavController()
            val play: (TopEpisode, PlaybackSource) -> Unit = { episode, _ -> played += episode }
            NavHost(nav, "home", builder = o0_2(10, nav, play, null, mutableStateOf(false)))
            if (selectorOpen.value) playlistSelectorScreen({ selectorOpen.value = false }, nav)
        }
        // Selector: no lists yet; a new one is created and ticked, then "完成" saves into it.
        waitForText("暂无播放列表，请先新建")
        compose.onNodeWithText("新建播放列表").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("通勤")
        compose.onNodeWithText("创建").performClick()
        waitForText("已选择 1 个列表")
        compose.onNodeWithText("完成").performClick()
        compose.waitUntil(10_000) { !selectorOpen.value }

        // Favorites: the saved page lists the episode, the playlists page the list; its page plays it.
        compose.runOnUiThread { nav.navigate("favorites") }
        waitForText(e.name)
        compose.onNodeWithText("播放列表").performClick()
        waitForText("1 个单集")
        compose.onNodeWithText("通勤").performClick()
        waitForText(e.name)
        compose.onNodeWithText(e.name).performClick()
        assertEquals(e.uuid, played.single().uuid)

        // Removing the episode from the list empties its page.
        openRowMenu()
        compose.onNodeWithText("移除").performClick()
        waitForText("列表为空")

        // Back on the playlists page: rename, then delete the list.
        compose.runOnUiThread { nav.popBackStack() }
        waitForText("0 个单集")
        openRowMenu()
        compose.onNodeWithText("重命名").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("晨跑")
        compose.onNodeWithText("确定").performClick()
        waitForText("晨跑")
        openRowMenu()
        compose.onNodeWithText("删除").performClick()
        waitForText("删除播放列表")
        compose.onNodeWithText("删除").performClick()
        waitForText("还没有播放列表")
    }
}
