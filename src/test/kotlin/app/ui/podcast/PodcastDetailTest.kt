package app.ui.podcast

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.text.o0_2
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import app.follow2.FollowManager
import app.playback2.PlaybackSource
import app.settings.AppSettings
import com.alderel.AIPodcast.data.models.TopEpisode
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.CatalogEpisode
import testsupport.StandIn

/** J7: a podcast's detail page and its episode search, as the app's NavHost shows them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PodcastDetailTest {
    private val compose = createComposeRule()
    private lateinit var nav: NavHostController
    private val played = mutableListOf<TopEpisode>()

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

    private fun show(start: String) = compose.setContent {
        nav = rememberNavController()
        val play: (TopEpisode, PlaybackSource) -> Unit = { episode, _ -> played += episode }
        NavHost(nav, start, builder = o0_2(10, nav, play, null, mutableStateOf(false)))
    }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun signedInUserPagesSortsTranslatesFollowsAndPlays() {
        val user = StandIn.signIn()
        val p = StandIn.server.catalog.podcasts.first()
        // Ten more episodes, older than the catalog's: 13 in all, pages of 10.
        repeat(10) { i -> p.episodes += CatalogEpisode("extra-$i", "Archive talk $i", null, "Archive $i.", 1_700_000_000 + i, 600, 1, emptyList(), false, p) }
        try { detailJobs(user, p) } finally { p.episodes.removeAll { it.uuid.startsWith("extra-") } }
    }

    private fun detailJobs(user: String, p: standin.CatalogPodcast) {
        show("podcast/${p.uuid}")
        val newest = p.episodes.maxBy { it.datePublished }
        waitForText(newest.name)
        // Scrolling to the end loads page 2 with the oldest episode.
        val oldest = p.episodes.minBy { it.datePublished }
        compose.onNode(hasScrollAction()).performScrollToIndex(11)
        compose.waitUntil(10_000) { runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText(oldest.name)) }.isSuccess }
        // Oldest first: page 1 starts with the oldest episode.
        compose.onNode(hasScrollAction()).performScrollToIndex(0)
        compose.onNodeWithTag("podcast.sort").performClick()
        compose.onNodeWithText("最早").performClick()
        compose.waitUntil(10_000) { runCatching { compose.onAllNodesWithTag("podcast.episode").onFirst().assert(hasText(oldest.name)) }.isSuccess }
        // Hot tab, its summaries translated.
        compose.onNodeWithText("热门").performClick()
        val hottest = p.episodes.maxBy { it.plays }
        waitForText(hottest.name)
        compose.onNodeWithTag("podcast.translate").performClick()
        waitForText("[中] ${hottest.description}")
        // The description sheet translates the podcast's description.
        compose.onNode(hasScrollAction()).performScrollToIndex(0)
        compose.onNodeWithTag("podcast.description").performClick()
        compose.onNodeWithTag("podcast.description.translate").performClick()
        waitForText("[中] ${p.description}")
        compose.onNodeWithText("[中] ${p.description}").assertExists()
        // Follow, then unfollow from the top bar.
        compose.onNodeWithTag("podcast.follow").performClick()
        StandIn.settleUntil { StandIn.server.followsOf(user) == listOf(p.rssUrl) && !FollowManager.loading.value }
        waitForText("已关注")
        compose.onNodeWithTag("podcast.follow").performClick()
        StandIn.settleUntil { StandIn.server.followsOf(user).isEmpty() && !FollowManager.loading.value }
        // A tap on an episode plays it.
        compose.onAllNodesWithText(hottest.name).onFirst().performClick()
        compose.waitUntil(5_000) { played.isNotEmpty() }
        assertEquals(hottest.uuid, played.single().uuid)
        assertEquals(p.uuid, played.single().podcastUuid)
    }

    @Test
    fun episodeSearchFindsAndPlaysAnEpisodeOfThisPodcast() {
        StandIn.signIn()
        val p = StandIn.server.catalog.podcasts.first()
        show("podcast/${p.uuid}")
        waitForText(p.name)
        compose.onNodeWithTag("podcast.search").performClick()
        val target = p.episodes.first()
        compose.onNodeWithTag("podcast-search.field").performTextInput(target.name)
        compose.onNodeWithTag("podcast-search.field").performImeAction()
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("podcast-search.result").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithTag("podcast-search.result").onFirst().performClick()
        compose.waitUntil(5_000) { played.isNotEmpty() }
        assertEquals(target.uuid, played.single().uuid)
    }

    @Test
    fun signedOutFollowSendsToLogin() {
        AppStores.clearSession()
        val p = StandIn.server.catalog.podcasts.first()
        show("podcast/${p.uuid}")
        waitForText(p.name)
        compose.onNodeWithTag("podcast.follow").performClick()
        compose.waitForIdle()
        assertEquals("login", nav.currentBackStackEntry?.destination?.route)
    }
}
