package app.browse

import android.app.Application
import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.foundation.text.o0_2
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.home.cache.HomeFeedCacheService
import app.playback2.PlaybackSource
import com.alderel.AIPodcast.data.models.TopEpisode
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import testsupport.StandIn

/**
 * The app's NavHost graph (o0_2) in a plain activity, pointed at the stand-in server; [played]
 * records what the scaffold's play action received.
 */
class BrowseRule : TestRule {
    val compose = createComposeRule()
    val played = mutableListOf<TopEpisode>()
    lateinit var nav: NavHostController

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(object : ExternalResource() {
            override fun before() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                StandIn.useLocalServer(app)
                HomeFeedCacheService.prefs = app.getSharedPreferences("home_feed_cache_prefs", Context.MODE_PRIVATE)
            }
        }).around(compose).apply(base, description)

    /** Shows the graph at home, then opens [route] as the app's navigate calls do. */
    fun open(route: String = "home") {
        compose.setContent {
            nav = rememberNavController()
            val play: (TopEpisode, PlaybackSource) -> Unit = { episode, _ -> played += episode }
            NavHost(nav, "home", builder = o0_2(10, nav, play, null, mutableStateOf(false)))
        }
        if (route != "home") compose.runOnUiThread { nav.navigate(route) }
    }

    fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** Scrolls the screen's vertical list until [text] is composed (rows appear as pages arrive). */
    fun scrollTo(text: String) = compose.waitUntil(10_000) {
        runCatching {
            compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(hasText(text))
        }.isSuccess
    }

    val route: String? get() = nav.currentBackStackEntry?.destination?.route
}
