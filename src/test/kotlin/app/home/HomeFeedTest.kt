package app.home

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performScrollToNode
import app.nowplaying.NowPlayingStore
import com.alderel.AIPodcast.MainActivity
import app.home.cache.CachedFirstPage
import app.home.cache.HomeFeedCacheService
import com.alderel.AIPodcast.data.models.EpisodesPagePayload
import com.alderel.AIPodcast.data.models.TopEpisode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.StandIn

/** The home feed from the app's start (MainActivity): pages from the stand-in server, tap plays. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun shown(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    /** Scrolls the list that holds [text] until it is composed (rows appear as pages arrive). */
    private fun scrollTo(text: String) = StandIn.settleUntil {
        val lists = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange), useUnmergedTree = true)
        lists.fetchSemanticsNodes().indices.any { runCatching { lists[it].performScrollToNode(hasText(text)) }.isSuccess }
    }

    @Test
    fun homeLoadsPagesAndPlaysTappedEpisode() {
        StandIn.settleUntil { shown("同意") }
        compose.onNodeWithText("同意").performClick()
        // Newest first: the recommended tab's first page (8 episodes) comes from taddy/home-feed.
        val byDate = StandIn.server.catalog.episodes.sortedByDescending { it.datePublished }
        StandIn.settleUntil { shown(byDate[0].nameZh!!) }
        scrollTo("加载更多")
        // The oldest episode is on the second page.
        assertTrue(!shown(byDate.last().nameZh!!))
        // Clicks go through the click action: rows at the list's end can lie under the bottom bar, which would take a touch.
        compose.onNodeWithText("加载更多").performSemanticsAction(SemanticsActions.OnClick)
        scrollTo(byDate.last().nameZh!!)
        compose.onNodeWithText(byDate.last().nameZh!!).performSemanticsAction(SemanticsActions.OnClick)
        StandIn.settleUntil { NowPlayingStore.state.value != null }
        assertEquals(byDate.last().uuid, NowPlayingStore.state.value!!.episode.uuid)
        // The successful first page was saved for the next start.
        assertEquals(8, HomeFeedCacheService.getCachedFirstPage()!!.first.episodes.size)
    }

    @Test
    fun curatedTabListsTheLibraryAndPlaysTappedEpisode() {
        StandIn.settleUntil { shown("同意") }
        compose.onNodeWithText("同意").performClick()
        // The recommended list's footer button 查看往期精选 opens the curated library (with its 分类 filter).
        scrollTo("查看往期精选")
        assertTrue(!shown("分类"))
        compose.onNodeWithText("查看往期精选").performSemanticsAction(SemanticsActions.OnClick)
        StandIn.settleUntil { shown("分类") }
        compose.onNodeWithText("精选库").performClick()
        val hottest = StandIn.server.catalog.episodes.filter { it.curated }.maxBy { it.plays }
        StandIn.settleUntil { shown(hottest.nameZh!!) }
        compose.onNodeWithText(hottest.nameZh!!).performSemanticsAction(SemanticsActions.OnClick)
        StandIn.settleUntil { NowPlayingStore.state.value?.episode?.uuid == hottest.uuid }
    }
}

/** The home feed's first-page cache, read before the network answers (the view model alone). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeFeedCacheTest {
    @Before
    fun server() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        StandIn.useLocalServer(app)
        HomeFeedCacheService.prefs = app.getSharedPreferences("home_feed_cache_prefs", Context.MODE_PRIVATE)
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
