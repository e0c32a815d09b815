/*
 * Checks the China chart's ranking against the catalog. The expected order is computed here by
 * summing each podcast's episode plays, so the top podcast must appear together with the label
 * "#1". The test signs in and opens discover through the follow tab's empty state and the search
 * page's "中文" tag. It then taps the top podcast and waits for three things together: the chart
 * title gone, a node tagged podcast.follow, and the podcast's description.
 */
package app.browse

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.alderel.AIPodcast.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn

/** From the app's start: discover search's "中文" tag opens the China chart (taddy/top-podcasts), ranked; a tap opens the podcast. */
@RunWith(RobolectricTestRunner::class)
class TopChartsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun nodes(text: String, sub: Boolean = false) = compose.onAllNodesWithText(text, sub, useUnmergedTree = true)
    private fun shown(text: String, sub: Boolean = false) = nodes(text, sub).fetchSemanticsNodes().isNotEmpty()
    private fun tap(text: String, sub: Boolean = false) { StandIn.settleUntil { shown(text, sub) }; nodes(text, sub).onFirst().performClick(); StandIn.settle(30) }

    @Test
    fun chinaChartRanksAndOpensAPodcast() {
        val ranked = StandIn.server.catalog.podcasts.filter { "CHINA" in it.countries }.sortedByDescending { p -> p.episodes.sumOf { it.plays } }
        tap("同意")
        StandIn.signIn()
        // The bottom bar's tab is taken as the lowest node with that text, since other nodes can
        // carry the same text.
        nodes("推荐").let { n -> n[n.fetchSemanticsNodes().indices.maxBy { n[it].fetchSemanticsNode().boundsInRoot.top }].performClick() }
        tap("去发现")
        tap("搜索专区", sub = true)
        tap("中文")
        StandIn.settleUntil { shown("中国 - 热门播客") && shown(ranked[0].name) && shown("#1") }
        tap(ranked[0].name)
        StandIn.settleUntil { !shown("中国 - 热门播客") && compose.onAllNodesWithTag("podcast.follow").fetchSemanticsNodes().isNotEmpty() && shown(ranked[0].description) }
    }
}
