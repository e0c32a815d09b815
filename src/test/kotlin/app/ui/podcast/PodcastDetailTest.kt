package app.ui.podcast

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import app.account.AppStores
import app.follow2.FollowManager
import app.nowplaying.NowPlayingStore
import app.playback2.OfflineDownloadManager
import app.playback2.OfflineEpisodeService
import com.alderel.AIPodcast.MainActivity
import com.alderel.AIPodcast.data.models.Podcast
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CatalogEpisode
import standin.CatalogPodcast
import testsupport.StandIn
import testsupport.shows
import testsupport.tapBottomBar

/** From the app's start, a podcast's detail page (opened from the follow tab), its download menu and its episode search. */
@RunWith(RobolectricTestRunner::class)
class PodcastDetailTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    // FollowManager is one per test JVM: the next test starts with no follows.
    @After fun forgetFollows() = FollowManager.clear()

    private fun shown(text: String) = compose.shows(text, unmerged = true)
    private fun waitForText(text: String) = StandIn.settleUntil { shown(text) }
    private fun tapTag(tag: String) = compose.onNodeWithTag(tag).performClick()
    private val list get() = compose.onNode(hasScrollAction() and hasTestTag("podcast.detail"))

    /** Agrees to the policy, signs in, follows [p] and opens it from the follow tab's podcast page. */
    private fun openFromFollowTab(p: CatalogPodcast): String {
        waitForText("同意")
        compose.onNodeWithText("同意", useUnmergedTree = true).performClick()
        StandIn.settle(30)
        val user = StandIn.signIn()
        FollowManager.followPodcast(Podcast(p.uuid, p.name, rssUrl = p.rssUrl))
        StandIn.settleUntil { FollowManager.follows.value.isNotEmpty() && !FollowManager.loading.value }
        compose.tapBottomBar("推荐")
        waitForText("我的关注")
        compose.onNodeWithText("我的关注").performClick()
        StandIn.settleUntil { compose.onAllNodesWithTag("follow.podcast").fetchSemanticsNodes().isNotEmpty() }
        tapTag("follow.podcast")
        StandIn.settleUntil { compose.onAllNodesWithTag("podcast.follow").fetchSemanticsNodes().isNotEmpty() }
        return user
    }

    /** Runs [jobs] on the first catalog podcast with [count] more episodes ("Archive talk i"), older than the catalog's. */
    private fun withArchiveEpisodes(count: Int, jobs: (CatalogPodcast) -> Unit) {
        val p = StandIn.server.catalog.podcasts.first()
        repeat(count) { i -> p.episodes += CatalogEpisode("extra-$i", "Archive talk $i", null, "Archive $i.", 1_700_000_000 + i, 600, 1, emptyList(), false, p) }
        try { jobs(p) } finally { p.episodes.removeAll { it.uuid.startsWith("extra-") } }
    }

    /** Opens the podcast's episode search and searches for [term] until results show. */
    private fun searchEpisodes(term: String) {
        compose.onNodeWithContentDescription("搜索单集").performClick()
        StandIn.settleUntil { compose.onAllNodesWithTag("podcast-search.field").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("podcast-search.field").performTextInput(term)
        compose.onNodeWithTag("podcast-search.field").performImeAction()
        StandIn.settleUntil { compose.onAllNodesWithTag("podcast-search.result").fetchSemanticsNodes().isNotEmpty() }
    }

    // Ten more episodes: 13 in all, pages of 10.
    @Test
    fun signedInUserPagesSortsTranslatesFollowsAndPlays() = withArchiveEpisodes(10, ::detailJobs)

    private fun detailJobs(p: CatalogPodcast) {
        val user = openFromFollowTab(p)
        waitForText(p.episodes.maxBy { it.datePublished }.name)
        // Scrolling to the end loads page 2 with the oldest episode.
        val oldest = p.episodes.minBy { it.datePublished }
        list.performScrollToIndex(11)
        StandIn.settleUntil { runCatching { list.performScrollToNode(hasText(oldest.name)) }.isSuccess }
        // Oldest first: page 1 starts with the oldest episode.
        list.performScrollToIndex(0)
        tapTag("podcast.sort")
        waitForText("最早")
        compose.onNodeWithText("最早").performClick()
        StandIn.settleUntil { runCatching { compose.onAllNodesWithTag("podcast.episode").onFirst().assert(hasText(oldest.name)) }.isSuccess }
        // The hot tab, its summaries translated.
        compose.onNodeWithText("热门").performClick()
        val hottest = p.episodes.maxBy { it.plays }
        waitForText(hottest.name)
        tapTag("podcast.translate")
        waitForText("[中] ${hottest.description}")
        // The description sheet translates the podcast's description.
        list.performScrollToIndex(0)
        tapTag("podcast.description")
        StandIn.settleUntil { compose.onAllNodesWithTag("podcast.description.translate").fetchSemanticsNodes().isNotEmpty() }
        tapTag("podcast.description.translate")
        waitForText("[中] ${p.description}")
        // Unfollow, then follow again, from the top bar.
        tapTag("podcast.follow")
        StandIn.settleUntil { StandIn.server.followsOf(user).isEmpty() && !FollowManager.loading.value }
        waitForText("关注")
        tapTag("podcast.follow")
        StandIn.settleUntil { StandIn.server.followsOf(user) == listOf(p.rssUrl) && !FollowManager.loading.value }
        // A tap on an episode plays it.
        compose.onAllNodesWithText(hottest.name).onFirst().performClick()
        StandIn.settleUntil { NowPlayingStore.state.value != null }
        assertEquals(hottest.uuid, NowPlayingStore.state.value!!.episode.uuid)
        assertEquals(p.uuid, NowPlayingStore.state.value!!.episode.podcastUuid)
    }

    @Test
    fun episodeSearchFindsAndPlaysAnEpisodeOfThisPodcast() {
        val p = StandIn.server.catalog.podcasts.first()
        openFromFollowTab(p)
        val target = p.episodes.first()
        searchEpisodes(target.name)
        compose.onAllNodesWithTag("podcast-search.result").onFirst().performClick()
        StandIn.settleUntil { NowPlayingStore.state.value != null }
        assertEquals(target.uuid, NowPlayingStore.state.value!!.episode.uuid)
    }

    // Twenty-five more episodes match "Archive talk": a full first page of 20, then a second.
    @Test
    fun episodeSearchAsksForNoMorePagesOnceOneFails() = withArchiveEpisodes(25) { p ->
        openFromFollowTab(p)
        searchEpisodes("Archive talk")
        // The connection drops: each search sent to the server's port is counted and cut off a moment later.
        val searches = AtomicInteger()
        val port = System.getProperty("standin.port").toInt()
        StandIn.stopServer()
        ServerSocket(port).use { socket ->
            thread(isDaemon = true) {
                while (!socket.isClosed) runCatching { socket.accept().use { if ("search" in it.getInputStream().bufferedReader().readLine().orEmpty()) searches.incrementAndGet(); Thread.sleep(500) } }
            }
            // The last rows ask for page 2, which fails; once it has failed the list does not ask again.
            compose.onNode(hasScrollAction() and hasAnyDescendant(hasTestTag("podcast-search.result"))).performScrollToIndex(19)
            StandIn.settleUntil { searches.get() > 0 }
            fun waitAWhile() = repeat(8) { StandIn.settle(10); Thread.sleep(250); compose.waitForIdle() }
            waitAWhile()
            val asked = searches.get()
            waitAWhile()
            assertEquals(asked, searches.get())
        }
    }

    @Test
    fun signedOutFollowSendsToLogin() {
        val p = StandIn.server.catalog.podcasts.first()
        openFromFollowTab(p)
        AppStores.clearSession()
        StandIn.settle(10)
        tapTag("podcast.follow")
        // The sign-in page hides the bottom bar.
        StandIn.settleUntil { !shown("排行") }
    }

    @Test
    fun signedOutDownloadSendsToLogin() {
        val p = StandIn.server.catalog.podcasts.first()
        openFromFollowTab(p)
        AppStores.clearSession()
        StandIn.settle(10)
        val episode = p.episodes.maxBy { it.datePublished }
        StandIn.settleUntil { runCatching { list.performScrollToNode(hasText(episode.name)) }.isSuccess }
        val row = hasTestTag("podcast.episode") and hasAnyDescendant(hasText(episode.name))
        compose.onNode(hasContentDescription("单集下载菜单") and hasAnyAncestor(row), useUnmergedTree = true).performClick()
        waitForText("下载")
        compose.onNodeWithText("下载").performClick()
        StandIn.settleUntil { compose.onAllNodesWithTag("offline-download.confirm").fetchSemanticsNodes().isNotEmpty() }
        tapTag("offline-download.confirm")
        // The sign-in page hides the bottom bar; nothing is downloaded.
        StandIn.settleUntil { !shown("排行") }
        assertTrue(OfflineDownloadManager.downloadStates.value.isEmpty() && OfflineEpisodeService.episodesFlow.value.isEmpty())
    }

    @Test
    fun episodeMenuDownloadsAfterConfirmingAndRemoves() {
        val p = StandIn.server.catalog.podcasts.first()
        StandIn.server.taskCompletePolls = 1
        try {
            openFromFollowTab(p)
            // The free plan generates episodes of up to two hours only.
            val episode = p.episodes.filter { it.duration < 7200 }.maxBy { it.datePublished }
            StandIn.settleUntil { runCatching { list.performScrollToNode(hasText(episode.name)) }.isSuccess }
            val row = hasTestTag("podcast.episode") and hasAnyDescendant(hasText(episode.name))
            val menu = { compose.onNode(hasContentDescription("单集下载菜单") and hasAnyAncestor(row), useUnmergedTree = true).performClick() }
            menu()
            waitForText("下载")
            compose.onNodeWithText("下载").performClick()
            StandIn.settleUntil { compose.onAllNodesWithTag("offline-download.confirm").fetchSemanticsNodes().isNotEmpty() }
            tapTag("offline-download.confirm")
            StandIn.settleUntil { OfflineEpisodeService.episodesFlow.value.isNotEmpty() && OfflineDownloadManager.downloadStates.value.isEmpty() }
            assertEquals(episode.uuid, OfflineEpisodeService.episodesFlow.value.single().episodeUUID)
            // Once downloaded, the same menu removes it after asking.
            menu()
            waitForText("移除下载")
            compose.onNodeWithText("移除下载").performClick()
            waitForText("删除")
            compose.onNodeWithText("删除").performClick()
            StandIn.settleUntil { OfflineEpisodeService.episodesFlow.value.isEmpty() }
        } finally { StandIn.server.taskCompletePolls = 3 }
    }
}
