package app.ui.search

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.performScrollToNode
import app.nowplaying.NowPlayingStore
import com.alderel.AIPodcast.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CatalogEpisode
import standin.CatalogPodcast
import testsupport.StandIn
import testsupport.press

/** J3: from the app's start, the search tab: podcasts and episodes of a query, open a podcast, clear, more episodes, play. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun shown(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    private fun search(query: String) {
        compose.onNode(hasSetTextAction()).performTextInput(query)
        compose.onNode(hasSetTextAction()).performImeAction()
    }

    @Test
    fun searchesOpensPodcastClearsLoadsMoreAndPlays() {
        val catalog = StandIn.server.catalog
        val p = catalog.podcasts.first { it.name == "Seoul Talk Time" }
        // 25 more matching episodes: 27 "talk" episodes, pages of 20.
        val extra = List(25) { i -> CatalogEpisode("extra-$i", "Archive talk $i", null, "Archive $i.", 1_700_000_000 + i, 600, 1, emptyList(), false, p) }
        p.episodes += extra
        (catalog.episodes as MutableList<CatalogEpisode>) += extra
        openSearchTab()

        search("Seoul")
        StandIn.settleUntil { shown("Seoul Talk Time") }
        compose.onAllNodesWithText("Seoul Talk Time")[0].performClick()
        StandIn.settleUntil { compose.onAllNodesWithTag("podcast.follow").fetchSemanticsNodes().isNotEmpty() }
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        StandIn.settleUntil { shown("Seoul Talk Time") }
        compose.onNodeWithContentDescription("清空", useUnmergedTree = true).performClick()
        StandIn.settleUntil { shown("输入关键词，搜索播客和单集") }

        search("talk")
        StandIn.settleUntil { shown("Seoul Talk Time") }
        // Headers, 3 podcasts and page 1's 20 episodes; scrolling to its end asks for page 2.
        val list = compose.onNode(hasScrollAction())
        list.performScrollToIndex(24)
        StandIn.settleUntil { runCatching { list.performScrollToNode(hasText("Archive talk 24")) }.isSuccess }
        compose.onNodeWithText("Archive talk 24").performClick()
        StandIn.settleUntil { NowPlayingStore.state.value != null }
        assertEquals("extra-24", NowPlayingStore.state.value!!.episode.uuid)
    }

    private val podcasts get() = StandIn.server.catalog.podcasts as MutableList<CatalogPodcast>
    private val added = mutableListOf<CatalogPodcast>()
    private val removed = mutableListOf<CatalogPodcast>()

    @After
    fun restoreCatalog() {
        podcasts += removed
        podcasts -= added
    }

    private fun addTechPodcasts(n: Int) {
        added += List(n) { i -> CatalogPodcast("tech-$i", "Tech Extra $i", "Host $i", "Tech talk $i.", null, "en", "English", emptyList(), emptyList(), null, null, false) }
        podcasts += added
    }

    private fun openSearchTab() {
        StandIn.useLocalServer()
        StandIn.settleUntil { shown("同意") }
        compose.onNodeWithText("同意", useUnmergedTree = true).performClick()
        StandIn.settle(30)
        val tabs = compose.onAllNodesWithText("搜索", useUnmergedTree = true)
        tabs[tabs.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.top }.index].performClick()
        StandIn.settleUntil { shown("输入关键词，搜索播客和单集") }
    }

    @Test
    fun seeAllListsMatchingPodcastsPagesAndOpensOne() {
        // 20 more "tech" podcasts than the catalog's own: pages of 20, so the last is on page 2.
        addTechPodcasts(20)
        openSearchTab()
        search("tech")
        StandIn.settleUntil { shown("查看全部") }
        compose.onNodeWithText("查看全部").performClick()
        StandIn.settleUntil { shown("播客搜索") && shown("Tech Extra 0") }
        val list = compose.onNode(hasScrollAction())
        StandIn.settleUntil { runCatching { list.performScrollToNode(hasText("Tech Extra 19")) }.isSuccess }
        // Through the click action: the list's last row can lie under the bottom bar.
        compose.press("Tech Extra 19")
        StandIn.settleUntil { compose.onAllNodesWithTag("podcast.follow").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun podcastListWithNoMatchShowsEmptyText() {
        // 查看全部 shows for more than three matching podcasts.
        addTechPodcasts(4)
        openSearchTab()
        search("tech")
        StandIn.settleUntil { shown("查看全部") }
        // The catalog loses its "tech" podcasts before the list page asks for them.
        removed += podcasts.filter { StandIn.server.catalog.matches("tech", it.name, it.description, it.author) }
        podcasts -= removed
        compose.onNodeWithText("查看全部").performClick()
        StandIn.settleUntil { shown("未找到相关播客") }
    }
}
