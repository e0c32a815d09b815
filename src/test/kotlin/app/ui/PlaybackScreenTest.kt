package app.ui

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.o0_2
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import app.nowplaying.NowPlayingStore
import app.playback2.AudioPlayerService
import app.playback2.PlaybackSource
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.TopEpisode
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

/** J9: the playback screen over the app's NavHost, as the scaffold overlays it, driving the player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackScreenTest {
    private val compose = createComposeRule()
    private var player: AudioPlayerService? = null

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            StandIn.useLocalServer(app)
        }
    }).around(compose)

    @After fun release() {
        player?.release()
        AppStores.clearSession()
    }

    private fun waitFor(done: () -> Boolean) = StandIn.settleUntil(60_000) {
        compose.waitForIdle()
        done()
    }
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test fun screenPlaysGeneratesSubtitlesSeeksChaptersAndOpensTheArticle() {
        StandIn.signIn()
        val server = StandIn.server
        val e = server.catalog.episode("ep-valley-1")!!
        val episode = TopEpisode(e.uuid, e.name, audioUrl = "${server.baseUrl}media/${e.uuid}.wav",
            podcastUuid = e.podcast.uuid, podcastName = e.podcast.name, guid = e.guid, description = e.description)
        val player = AudioPlayerService(ApplicationProvider.getApplicationContext()).also { player = it }
        // What the scaffold's onPlayEpisode does before it opens the "playback" overlay.
        NowPlayingStore.setEpisode(episode, PlaybackSource.HOME)
        player.play(episode)
        compose.setContent {
            val nav = rememberNavController()
            Box {
                NavHost(nav, "playback", builder = o0_2(10, nav, { _: TopEpisode, _: PlaybackSource -> }, player, mutableStateOf(false)))
                PlaybackScreen(nav, player)
            }
        }
        compose.onNodeWithText(e.name).assertExists()
        waitFor { player.isPlayingState.value }
        compose.onNodeWithContentDescription("暂停").performScrollTo().performClick()
        waitFor { !player.isPlayingState.value }

        compose.onNodeWithText("1.0x").performScrollTo().performClick()
        compose.onNodeWithText("1.5x").performClick()
        assertEquals(1.5f, player.playbackSpeed.value)
        compose.onNodeWithContentDescription("睡眠定时").performScrollTo().performClick()
        compose.onNodeWithText("15分钟").performClick()
        assertEquals(900L, player.sleepRemainingState.value)

        // Generating turns the episode bilingual: subtitle card, language switch, chapters, article.
        compose.onNodeWithText("生成中文音频和字幕").performScrollTo().performClick()
        waitFor { player.isDualModeState.value && player.segmentState.value.isNotEmpty() }
        val segments = player.segmentState.value
        waitFor { shown(segments.first().englishText) }

        compose.onNodeWithText("中文").performScrollTo().performClick()
        waitFor { player.languageState.value == AudioLanguage.CHINESE }
        compose.onNodeWithText("原文").performScrollTo().performClick()
        waitFor { player.languageState.value == AudioLanguage.ORIGINAL }

        // From the last sentence, a tap on the first chapter jumps back to its start (and plays).
        player.seekTo(segments.last().englishAudio.start, true)
        waitFor { shown(segments.last().englishText) }
        val chapter = player.chapters.value.first()
        // The row sits in the chapter card's own scroll, below the screen's fold: tap it by its action.
        compose.onNodeWithText(chapter.title).performSemanticsAction(SemanticsActions.OnClick)
        player.pause()
        val at = player.positionState.value
        assertEquals(chapter.start, at, 0.5)
        // The subtitle card follows the position; "下一句" steps to the next sentence's start.
        waitFor { shown(segments.last { it.englishAudio.start <= at + 0.05 }.englishText) }
        val next = segments.first { it.englishAudio.start > at + 0.05 }
        compose.onNodeWithContentDescription("下一句").performScrollTo().performClick()
        waitFor { kotlin.math.abs(player.positionState.value - next.englishAudio.start) < 0.01 && shown(next.englishText) }

        compose.onNodeWithText("Select an episode or tap to read article.").performScrollTo().performClick()
        waitFor { shown("Article") && shown(player.articleTitle!!) }
        assertTrue(player.articleMarkdownUrl!!.endsWith("article.md"))
    }
}
