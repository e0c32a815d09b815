/*
 * Uses createComposeRule with a plain Application to test follow behaviour without MainActivity.
 * Before the compose rule starts, the outer rule registers ComponentActivity, points StandIn at a
 * local server, and initializes AppSettings and then FollowManager. One test retries a follow that
 * failed while the server was closed, and another shows the follow screen's recent episodes,
 * translates their titles and plays one by tap. A third drives PodcastQuickFollowButton through
 * following, keeping, confirmed unfollowing and the signed-out login redirect. After each test
 * FollowManager is cleared, and every server check reads followsOf for the signed-in user.
 */
package app.ui.follow

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import app.follow2.FollowManager
import app.settings.AppSettings
import app.ui.components.PodcastQuickFollowButton
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.StandIn

/** The follow tab's recent episodes (translated titles, a tap plays); its rules: the start-up retry of a follow that failed offline; the quick follow button's confirm and login redirect. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FollowTest {
    private val compose = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            StandIn.useLocalServer(app)
            AppSettings.initialize(app)
            FollowManager.init(app)
        }
    }).around(compose)

    // FollowManager is one per test JVM: the next test starts with no follows.
    @After fun forgetFollows() = FollowManager.clear()

    /**
     * Builds a Podcast that already carries its RSS URL, with the catalog author as rssOwnerName.
     */
    private fun follow(p: standin.CatalogPodcast) =
        FollowManager.followPodcast(Podcast(p.uuid, p.name, rssUrl = p.rssUrl, rssOwnerName = p.author))

    @Test
    fun followThatFailedOfflineIsRetriedAtNextStart() {
        val user = StandIn.signIn()
        val podcast = StandIn.server.catalog.podcasts.last()
        // Offline: the follow request fails and is kept.
        StandIn.server.close()
        System.getProperties().remove("standin.server")
        follow(podcast)
        StandIn.settleUntil { !FollowManager.loading.value }
        // The failure shows as a non-null error once loading has ended.
        assertTrue(FollowManager.error.value != null)
        // Next start: the server answers again and MainActivity's retry sends the change.
        StandIn.useLocalServer()
        // runBlocking waits for the retry to finish, so the server check right after sees its
        // result.
        runBlocking { FollowManager.retryPendingFollowStates() }
        // The server then holds exactly this one follow, sent by the retry.
        assertEquals(listOf(podcast.rssUrl), StandIn.server.followsOf(user))
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun recentEpisodesOfAFollowedPodcastTranslateAndPlay() {
        StandIn.signIn()
        val p = StandIn.server.catalog.podcasts.first()
        follow(p)
        // Recent episodes must have arrived before the screen is composed.
        StandIn.settleUntil { FollowManager.recentEpisodes.value.isNotEmpty() && !FollowManager.loading.value }
        var played: TopEpisode? = null
        // The tap callback only records the episode, so the test can check which one the screen
        // passed.
        compose.setContent { followScreen({ episode, _ -> played = episode }, rememberNavController()) }
        val newest = p.episodes.maxBy { it.datePublished }
        // The newest episode by publish date is expected on screen under its original title.
        StandIn.settleUntil { compose.waitForIdle(); shows(newest.name) }
        compose.onNodeWithTag("follow.translate-titles").performClick()
        StandIn.settleUntil { compose.waitForIdle(); shows("[中] ${newest.name}") }
        // The translated title is the tappable row, and tapping it hands over that episode.
        compose.onNodeWithText("[中] ${newest.name}").performClick()
        assertEquals(newest.uuid, played?.uuid)
    }

    /**
     * The button exposes its follow state only as a state description, so nodes are found by that
     * value.
     */
    private fun followState(description: String) =
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, description))

    @Test
    fun quickFollowButtonFollowsAndUnfollowsOnlyAfterTheConfirm() {
        val user = StandIn.signIn()
        val p = StandIn.server.catalog.podcasts[1]
        // Name and uuid only: the button looks up the RSS address before following.
        val podcast = Podcast(p.uuid, p.name)
        var loginAsked = false
        compose.setContent {
            PodcastQuickFollowButton(
                podcast = podcast,
                onNavigateLogin = { loginAsked = true },
                onNameResolved = {},
                onQueryChanged = { if (it.uuid in FollowManager.followedPodcastIds) FollowManager.unfollowPodcast(it) else FollowManager.followPodcast(it) },
            )
        }
        followState("未收藏").performClick()
        // The server ends with the RSS URL the button looked up, even though the Podcast had none.
        StandIn.settleUntil { StandIn.server.followsOf(user) == listOf(p.rssUrl) && !FollowManager.loading.value }
        followState("已收藏").performClick()
        // Keeping it closes the dialog and changes nothing; unfollowing needs the confirm.
        compose.onNodeWithText("保留订阅").performClick()
        // Choosing "保留订阅" left the server's follows as they were.
        assertEquals(listOf(p.rssUrl), StandIn.server.followsOf(user))
        followState("已收藏").performClick()
        // The confirm dialog must be shown before "取消订阅" can unfollow.
        compose.onNodeWithText("取消订阅这个播客？").assertExists()
        compose.onNodeWithText("取消订阅").performClick()
        // Only after the confirm does the server's list become empty.
        StandIn.settleUntil { StandIn.server.followsOf(user).isEmpty() && !FollowManager.loading.value }
        // Signed out, a tap asks for login instead.
        AppStores.clearSession()
        compose.waitForIdle()
        // With no session, the same tap calls onNavigateLogin instead of following.
        followState("未收藏").performClick()
        assertTrue(loginAsked)
    }
}
