package app.browse

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn

/** J5: discover search's "中文" tag opens the China chart from taddy/top-podcasts, ranked; a tap opens the podcast. */
@RunWith(RobolectricTestRunner::class)
class TopChartsTest {
    @get:Rule val app = AppRule(signedIn = true)

    @Test
    fun chinaChartOpensItsTopPodcast() {
        val top = StandIn.server.catalog.podcasts.filter { "CHINA" in it.countries }.maxBy { p -> p.episodes.sumOf { it.plays } }
        app.tab("推荐")
        app.waitFor("去发现")
        app.tap("去发现")
        app.tap("搜索专区", substring = true)
        app.waitFor("中文")
        app.tap("中文")
        app.waitFor(top.name)
        app.waitFor("中国 - 热门播客")
        app.waitFor("#1")
        app.tap(top.name)
        StandIn.settleUntil { !app.shown("中国 - 热门播客") }
    }
}
