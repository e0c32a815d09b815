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
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import app.nowplaying.NowPlayingStore
import com.alderel.AIPodcast.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.CatalogEpisode
import standin.CatalogPodcast
import testsupport.StandIn
import testsupport.press

/** From the app's start, the search tab: podcasts and episodes of a query, open a podcast, clear, more episodes, play. */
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

    @After fun forgetShareSubject() { app.ui.SharedStateHolder.emptyState.value = null }

    /** From the podcast page: its share icon shows the podcast's card (name, author), saved and shared as a PNG, also while an episode plays. */
    @Test
    fun podcastPageSharesThePodcastsCard() {
        openSearchTab()
        search("Valley")
        StandIn.settleUntil { shown("Valley Builders Weekly") }
        compose.onAllNodesWithText("Valley Builders Weekly")[0].performClick()
        StandIn.settleUntil { compose.onAllNodesWithTag("podcast.follow").fetchSemanticsNodes().isNotEmpty() }
        val sharesCard = { open: () -> Unit, card: String ->
            open()
            // 分享 is off while the card is drawn, and it is drawn again when the cover or the lines arrive.
            var chooser: Intent? = null
            StandIn.settleUntil {
                if (compose.onAllNodes(hasContentDescription("分享图预览")).fetchSemanticsNodes().isNotEmpty()) {
                    compose.onNodeWithText("分享").performClick()
                    chooser = shadowOf(compose.activity).nextStartedActivity
                }
                chooser != null
            }
            @Suppress("DEPRECATION") val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("image/png", send.type)
            @Suppress("DEPRECATION") assertEquals(card, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        }
        val podcastCard = "Valley Builders Weekly - Maya Chen - 分享图.png"
        val openPodcastCard = { compose.onNodeWithContentDescription("分享播客图片").performClick(); Unit }
        sharesCard(openPodcastCard, podcastCard)
        // No subtitle lines on a podcast's card: no line selector.
        assertFalse(shown("选择字幕"))
        // Off, like 分享, while the card is drawn again.
        StandIn.settleUntil { compose.onNodeWithText("保存图片").performClick(); ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        val saved = shadowOf(compose.activity.contentResolver).insertStatements.last()
        assertEquals(podcastCard, saved.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))

        // Back on the podcast page, an episode plays: the player shares the episode's card, the podcast page the podcast's.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        StandIn.settleUntil { compose.onAllNodesWithTag("podcast.episode").fetchSemanticsNodes().isNotEmpty() }
        // Through its click action: the mini player of the episode restored at start may lie over the row.
        compose.onAllNodesWithTag("podcast.episode")[0].performSemanticsAction(SemanticsActions.OnClick)
        StandIn.settleUntil { NowPlayingStore.state.value?.episode?.podcastUuid == "pod-valley" && shown("←") }
        val episode = NowPlayingStore.state.value!!.episode.name
        sharesCard({ compose.onNodeWithContentDescription("分享").performClick(); compose.onNodeWithText("分享图片").performClick() },
            "$episode - Valley Builders Weekly - 分享图.png")
        assertTrue(shown("选择字幕"))
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        StandIn.settleUntil { shown("←") }
        compose.onNodeWithText("←").performClick()
        StandIn.settleUntil { compose.onAllNodesWithContentDescription("分享播客图片").fetchSemanticsNodes().isNotEmpty() }
        sharesCard(openPodcastCard, podcastCard)
    }
}
