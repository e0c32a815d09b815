package app.home

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.browse.AppRule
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

/** J2: the home feed from the app's start (MainActivity): pages from the stand-in server, tap plays. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    @get:Rule val app = AppRule()

    @Test
    fun homeLoadsPagesAndPlaysTappedEpisode() {
        // Newest first: the recommended tab's first page (8 episodes) comes from taddy/home-feed.
        val byDate = StandIn.server.catalog.episodes.sortedByDescending { it.datePublished }
        app.waitFor(byDate[0].nameZh!!)
        app.scrollTo("加载更多")
        // The oldest episode is on the second page.
        assertTrue(!app.shown(byDate.last().nameZh!!))
        app.press("加载更多")
        app.scrollTo(byDate.last().nameZh!!)
        app.press(byDate.last().nameZh!!)
        assertEquals(byDate.last().uuid, app.playing?.uuid)
        // The successful first page was saved for the next start.
        assertEquals(8, HomeFeedCacheService.getCachedFirstPage()!!.first.episodes.size)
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
