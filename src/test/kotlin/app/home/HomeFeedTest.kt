package app.home

import android.app.Application
import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.foundation.text.o0_2
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.home.cache.CachedFirstPage
import app.home.cache.HomeFeedCacheService
import com.alderel.AIPodcast.data.models.EpisodesPagePayload
import app.playback2.PlaybackSource
import com.alderel.AIPodcast.data.models.TopEpisode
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

/** J2: the home feed as the app's NavHost shows it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeFeedTest {
    private val compose = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            StandIn.useLocalServer(app)
            HomeFeedCacheService.prefs = app.getSharedPreferences("home_feed_cache_prefs", Context.MODE_PRIVATE)
        }
    }).around(compose)

    @Test
    fun homeLoadsPagesAndPlaysTappedEpisode() {
        val played = mutableListOf<TopEpisode>()
        compose.setContent {
            val nav = rememberNavController()
            val play: (TopEpisode, PlaybackSource) -> Unit = { episode, _ -> played += episode }
            NavHost(nav, "home", builder = o0_2(10, nav, play, null, mutableStateOf(false)))
        }
        // Newest first: the recommended tab's first page (8 episodes) comes from taddy/home-feed.
        val byDate = StandIn.server.catalog.episodes.sortedByDescending { it.datePublished }
        compose.waitUntil(10_000) { compose.onAllNodesWithText(byDate[0].nameZh!!).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("推荐").assertExists()
        val list = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        list.performScrollToNode(hasText("加载更多"))
        // The oldest episode is on the second page.
        compose.onNodeWithText(byDate.last().nameZh!!).assertDoesNotExist()
        compose.onNodeWithText("加载更多").performClick()
        compose.waitUntil(10_000) { runCatching { list.performScrollToNode(hasText(byDate.last().nameZh!!)) }.isSuccess }
        compose.onNodeWithText(byDate.last().nameZh!!).performClick()
        assertEquals(byDate.last().uuid, played.single().uuid)
        // The successful first page was saved for the next start.
        assertEquals(8, HomeFeedCacheService.getCachedFirstPage()!!.first.episodes.size)
    }

    @Test
    fun cachedFirstPageShowsUntilTheNetworkAnswers() {
        val cached = TopEpisode(uuid = "cached-1", name = "Cached episode")
        HomeFeedCacheService.prefs!!.edit()
            .putString("home_feed_first_page_v1", HomeFeedCacheService.adapter.toJson(CachedFirstPage(EpisodesPagePayload(listOf(cached)), 42L)))
            .commit()
        val vm = HomeFeedViewModel()
        val first = vm.tabStates.value.tabStates.getValue(HomeTab.RECOMMENDED)
        assertEquals(listOf("cached-1"), first.items.map { it.uuid })
        assertEquals(42L, first.lastUpdatedAtMillis)
        StandIn.settleUntil { vm.tabStates.value.tabStates.getValue(HomeTab.RECOMMENDED).items.none { it.uuid == "cached-1" } }
        val fresh = vm.tabStates.value.tabStates.getValue(HomeTab.RECOMMENDED)
        assertTrue(fresh.lastUpdatedAtMillis!! > 42L)
    }
}
