package app.browse

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.data.remote.ApiClient
import app.follow2.FollowManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.StandIn

/** J6: discover's zones from the voice-clone zone endpoints, a follow from a zone, and a quick tag scrolling to its zone. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiscoverTest {
    @get:Rule val browse = BrowseRule()

    @Test
    fun zonesLoadFollowWorksAndQuickTagScrolls() {
        FollowManager.init(ApplicationProvider.getApplicationContext())
        val userId = StandIn.signIn()
        browse.open("discover")
        browse.waitForText("全球精选")
        val first = StandIn.server.catalog.podcast(StandIn.server.catalog.zones.getValue("supported-podcasts").first())!!
        browse.waitForText(first.name)

        // The first follow button belongs to the first card of the first zone.
        val notFollowed = SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "未收藏")
        browse.compose.onAllNodes(notFollowed)[0].performClick()
        browse.waitForText("已关注 ${first.name}")
        StandIn.settleUntil {
            runBlocking { ApiClient.api.getFollows(userId).body()?.data?.follows.orEmpty() }.any { it.taddyPodcastId == first.uuid }
        }

        // Discover search: a quick tag returns to discover, scrolled to that zone.
        browse.compose.onNodeWithText("搜索专区", substring = true).performClick()
        browse.waitForText("日语")
        browse.compose.onAllNodesWithText("日语")[0].performClick()
        browse.waitForText("日语专区")
        assertEquals("discover", browse.route)
    }
}
