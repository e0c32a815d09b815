package app.browse

import android.app.Application
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.StandIn

/** J5: a genre chart from taddy/top-podcasts, ranked; a tap opens the podcast. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TopChartsTest {
    @get:Rule val browse = BrowseRule()

    @Test
    fun ranksAGenreAndOpensAPodcast() {
        val genre = "PODCASTSERIES_TECHNOLOGY"
        val ranked = StandIn.server.catalog.podcasts.filter { genre in it.genres }.sortedByDescending { p -> p.episodes.sumOf { it.plays } }
        browse.open("topCharts?type=genre&value=$genre&title=科技榜")
        browse.waitForText(ranked[1].name)
        browse.compose.onNodeWithText("科技榜").assertExists()
        browse.compose.onNodeWithText("#2").assertExists()
        browse.compose.onNodeWithText(ranked[1].name).performClick()
        browse.compose.waitForIdle()
        assertEquals("podcast/{podcastUuid}", browse.route)
        assertEquals(ranked[1].uuid, browse.nav.currentBackStackEntry!!.arguments!!.getString("podcastUuid"))
    }
}
