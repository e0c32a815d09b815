package app.browse

import android.app.Application
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.StandIn

/** J4: the curated library route: hot/latest sort, tag filter, play. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CuratedLibraryTest {
    @get:Rule val browse = BrowseRule()

    @Test
    fun sortsFiltersAndPlays() {
        val curated = StandIn.server.catalog.episodes.filter { it.curated }
        browse.open("curated")
        val hottest = curated.maxBy { it.plays }
        browse.waitForText(hottest.nameZh!!)
        val newest = curated.maxBy { it.datePublished }
        browse.compose.onNodeWithText("最新").performClick()
        browse.compose.waitUntil(10_000) {
            browse.compose.onAllNodesWithText(newest.nameZh!!).fetchSemanticsNodes().firstOrNull()?.let { newest ->
                browse.compose.onAllNodesWithText(hottest.nameZh!!).fetchSemanticsNodes().firstOrNull()?.let { it.boundsInRoot.top > newest.boundsInRoot.top } ?: true
            } ?: false
        }

        browse.compose.onNodeWithText("分类").performClick()
        browse.compose.onNodeWithText("健康").performClick()
        browse.compose.waitUntil(10_000) { browse.compose.onAllNodesWithText(newest.nameZh!!).fetchSemanticsNodes().isEmpty() }
        val health = curated.filter { "健康" in it.tags }.maxBy { it.datePublished }
        browse.compose.onNodeWithText(health.nameZh!!).performClick()
        assertEquals(health.uuid, browse.played.single().uuid)
    }
}
