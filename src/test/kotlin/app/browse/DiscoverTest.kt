package app.browse

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performClick
import app.data.remote.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn

/** J6: discover (from the follow tab's empty state): zones from the voice-clone zone endpoints, a follow, a quick tag scrolling to its zone. */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    @get:Rule val app = AppRule(signedIn = true)

    @Test
    fun zonesLoadFollowWorksAndQuickTagScrolls() {
        app.tab("推荐")
        app.waitFor("去发现")
        app.tap("去发现")
        app.waitFor("全球精选")
        val first = StandIn.server.catalog.podcast(StandIn.server.catalog.zones.getValue("supported-podcasts").first())!!
        app.waitFor(first.name)

        // The first follow button belongs to the first card of the first zone.
        val notFollowed = SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "未收藏")
        app.compose.onAllNodes(notFollowed)[0].performClick()
        app.waitFor("已关注 ${first.name}")
        StandIn.settleUntil {
            runBlocking { ApiClient.api.getFollows(app.userId!!).body()?.data?.follows.orEmpty() }.any { it.taddyPodcastId == first.uuid }
        }

        // Discover search: a quick tag returns to discover, scrolled to that zone.
        app.tap("搜索专区", substring = true)
        app.waitFor("日语")
        app.tap("日语")
        app.waitFor("日语专区")
        StandIn.settleUntil { !app.shown("搜索专区", substring = true) || app.shown("全球精选") }
    }
}
