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
    fun ranksACountryAndOpensAPodcast() {
        val ranked = StandIn.server.catalog.podcasts.filter { "CHINA" in it.countries }.sortedByDescending { p -> p.episodes.sumOf { it.plays } }
        app.tap("推荐")
        app.waitFor("去发现")
        app.tap("去发现")
        app.tap("搜索专区", substring = true)
        app.waitFor("中文")
        app.tap("中文")
        app.waitFor(ranked[1].name)
        app.waitFor("中国 - 热门播客")
        app.waitFor("#2")
        app.tap(ranked[1].name)
        StandIn.settleUntil { !app.shown("中国 - 热门播客") }
    }
}
