package app.browse

import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn

/** J4: the curated tab from the app's start: hot/latest sort, tag filter, play. */
@RunWith(RobolectricTestRunner::class)
class CuratedLibraryTest {
    @get:Rule val app = AppRule()

    @Test
    fun sortsFiltersAndPlays() {
        val curated = StandIn.server.catalog.episodes.filter { it.curated }
        app.tab("精选")
        val hottest = curated.maxBy { it.plays }
        app.waitFor(hottest.nameZh!!)
        val newest = curated.maxBy { it.datePublished }
        app.tap("最新")
        fun top(name: String) = app.compose.onAllNodesWithText(name, useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()?.boundsInRoot?.top
        StandIn.settleUntil { top(newest.nameZh!!)?.let { n -> top(hottest.nameZh!!)?.let { it > n } ?: true } ?: false }

        app.tap("分类")
        app.tap("健康")
        StandIn.settleUntil { !app.shown(newest.nameZh!!) }
        val health = curated.filter { "健康" in it.tags }.maxBy { it.datePublished }
        app.press(health.nameZh!!)
        assertEquals(health.uuid, app.playing?.uuid)
    }
}
