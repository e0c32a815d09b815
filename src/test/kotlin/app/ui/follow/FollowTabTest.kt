package app.ui.follow

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.follow2.FollowManager
import com.alderel.AIPodcast.MainActivity
import com.alderel.AIPodcast.data.models.Podcast
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn
import testsupport.shows
import testsupport.tapBottomBar

/** From the app's start: a followed podcast in the follow tab (recent episodes, translated titles) and the follow list. */
@RunWith(RobolectricTestRunner::class)
class FollowTabTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    // FollowManager is one per test JVM: the next test starts with no follows.
    @After fun forgetFollows() = FollowManager.clear()

    private fun shown(text: String) = compose.shows(text, unmerged = true)
    private fun waitForText(text: String) = StandIn.settleUntil { shown(text) }

    @Test
    fun followedPodcastShowsInFollowTabAndList() {
        waitForText("同意")
        compose.onNodeWithText("同意", useUnmergedTree = true).performClick()
        StandIn.settle(30)
        val user = StandIn.signIn()
        val podcast = StandIn.server.catalog.podcasts.first()
        FollowManager.followPodcast(Podcast(podcast.uuid, podcast.name, rssUrl = podcast.rssUrl, rssOwnerName = podcast.author))
        StandIn.settleUntil { StandIn.server.followsOf(user).isNotEmpty() && FollowManager.follows.value.isNotEmpty() && !FollowManager.loading.value }
        compose.tapBottomBar("推荐")
        // Recent episodes of the followed podcast; their titles translate on the switch.
        val newest = podcast.episodes.maxBy { it.datePublished }
        waitForText(newest.name)
        compose.onNodeWithTag("follow.translate-titles").performClick()
        waitForText("[中] ${newest.name}")
        // The second page lists the followed podcast; the follow list shows it and opens it.
        compose.onNodeWithText("我的关注").performClick()
        waitForText(podcast.name)
        compose.onNodeWithTag("follow.list").performClick()
        waitForText("关注列表")
        compose.onNodeWithTag("follow-list.item").performClick()
        StandIn.settleUntil { compose.onAllNodesWithTag("podcast.follow").fetchSemanticsNodes().isNotEmpty() && shown(podcast.description) }
    }
}
