package app.browse

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.nowplaying.NowPlayingStore
import com.alderel.AIPodcast.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn

/** From the app's start: the curated tab (taddy/curated-library): hot/latest sort, tag filter, play. */
@RunWith(RobolectricTestRunner::class)
class CuratedLibraryTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun nodes(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true)
    private fun shown(text: String) = nodes(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Returns null when the text is not composed; a smaller value means higher on screen.
     */
    private fun top(text: String) = nodes(text).fetchSemanticsNodes().firstOrNull()?.boundsInRoot?.top
    private fun tap(text: String) { StandIn.settleUntil { shown(text) }; nodes(text).onFirst().performClick(); StandIn.settle(30) }

    @Test
    fun sortsFiltersAndPlays() {
        val curated = StandIn.server.catalog.episodes.filter { it.curated }
        tap("同意")
        // The bottom bar's tab (the lowest node with that text).
        StandIn.settleUntil { shown("精选") }
        compose.onAllNodesWithText("精选", useUnmergedTree = true).let { n -> n[n.fetchSemanticsNodes().indices.maxBy { n[it].fetchSemanticsNode().boundsInRoot.top }].performClick() }
        val hottest = curated.maxBy { it.plays }.nameZh!!
        val newest = curated.maxBy { it.datePublished }.nameZh!!
        StandIn.settleUntil { shown(hottest) }
        tap("最新")
        // Passes once the newest row is composed and the hottest row is either gone or sits below
        // it. While the newest row is missing, the check stays false.
        StandIn.settleUntil { top(newest)?.let { n -> top(hottest)?.let { it > n } ?: true } ?: false }

        tap("分类")
        tap("健康")
        StandIn.settleUntil { !shown(newest) }
        // The expected row is the latest curated episode tagged "健康", matching the "最新" sort
        // chosen above.
        val health = curated.filter { "健康" in it.tags }.maxBy { it.datePublished }
        compose.onNodeWithText(health.nameZh!!).performClick()
        StandIn.settleUntil { NowPlayingStore.state.value != null }
        assertEquals(health.uuid, NowPlayingStore.state.value!!.episode.uuid)
    }
}
