package app.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.account.AppStores
import app.podcast.repository.SavedEpisodesRepository
import com.alderel.AIPodcast.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn
import testsupport.idleUntil
import testsupport.shows

/** From the playback screen: its bookmark opens "收藏到...", which saves the episode into a new playlist on the server. */
@RunWith(RobolectricTestRunner::class)
class PlaybackSaveToPlaylistTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Clears the session so the next test's sign-in starts from a clean state.
     */
    @After fun release() = AppStores.clearSession()

    private fun waitFor(done: () -> Boolean) = compose.idleUntil(done = done)
    private fun shown(text: String) = compose.shows(text, substring = true)

    @Test fun savesThePlayingEpisodeToANewPlaylist() {
        val user = StandIn.signIn()
        // The first-run prompt must be accepted before home lists any episode.
        waitFor { shown("同意") }
        compose.onNodeWithText("同意").performClick()
        waitFor { shown("芯片、手机与汽车") }
        compose.onAllNodesWithText("芯片、手机与汽车", substring = true).onFirst().performClick()
        waitFor { shown("生成中文音频和字幕") }
        compose.onNodeWithContentDescription("收藏").performClick()
        // A fresh user has no playlists yet, so the dialog opens on its empty message.
        waitFor { shown("暂无播放列表，请先新建") }
        compose.onNodeWithText("新建播放列表").performClick()
        // The new-playlist form's only text field takes the name.
        compose.onNode(hasSetTextAction()).performTextReplacement("通勤")
        compose.onNodeWithText("创建").performClick()
        // The created list is selected straight away, so one list counts as chosen.
        waitFor { shown("已选择 1 个列表") }
        compose.onNodeWithText("完成").performClick()
        // Done means the dialog has closed and the bookmark's description has flipped to "已收藏".
        waitFor { !shown("收藏到...") && compose.onAllNodes(hasContentDescription("已收藏")).fetchSemanticsNodes().isNotEmpty() }
        // orEmpty turns a null detail into an empty list, so the assertion below fails with a
        // message rather than throwing.
        val lists = runBlocking { SavedEpisodesRepository().fetchPlaylistDetail(user).getOrThrow().orEmpty() }
        assertEquals(listOf("通勤" to listOf(StandIn.server.catalog.episode("ep-asia-1")!!.name)),
            lists.map { it.list.listName to it.episodes.map { e -> e.episodeName } })
    }
}
