package app.browse

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.alderel.AIPodcast.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn

/** From the app's start (the follow tab's empty state): zones from the voice-clone zone endpoints, a follow, a quick tag scrolling to its zone. */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun nodes(text: String, sub: Boolean = false) = compose.onAllNodesWithText(text, sub, useUnmergedTree = true)
    private fun shown(text: String, sub: Boolean = false) = nodes(text, sub).fetchSemanticsNodes().isNotEmpty()
    private fun tap(text: String, sub: Boolean = false) { StandIn.settleUntil { shown(text, sub) }; nodes(text, sub).onFirst().performClick(); StandIn.settle(30) }

    @Test
    fun zonesLoadFollowWorksAndQuickTagScrolls() {
        tap("同意")
        val user = StandIn.signIn()
        // The bottom bar's "推荐" (follow) tab is the lowest node with that text; nothing followed yet.
        nodes("推荐").let { n -> n[n.fetchSemanticsNodes().indices.maxBy { n[it].fetchSemanticsNode().boundsInRoot.top }].performClick() }
        tap("去发现")
        val first = StandIn.server.catalog.podcast(StandIn.server.catalog.zones.getValue("supported-podcasts").first())!!
        StandIn.settleUntil { shown("全球精选") && shown(first.name) }

        // The first follow button belongs to the first card of the first zone.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "未收藏"))[0].performClick()
        StandIn.settleUntil { shown("已关注 ${first.name}") && StandIn.server.followsOf(user) == listOf(first.rssUrl) }

        // Discover search: a quick tag returns to discover (the search page's tags gone), scrolled to that zone.
        tap("搜索专区", sub = true)
        tap("日语")
        StandIn.settleUntil { !shown("语言初学") }
        StandIn.settleUntil { shown("日语专区") }
    }
}
