package app.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import android.content.Intent
import app.account.AppStores
import org.robolectric.Shadows.shadowOf
import app.playback2.OfflineDownloadManager
import app.playback2.PlaybackHistoryService
import com.alderel.AIPodcast.MainActivity
import com.alderel.AIPodcast.data.models.AudioLanguage
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.withLock
import testsupport.RealTimeAudioTrack
import testsupport.StandIn
import testsupport.idleUntil
import testsupport.press
import testsupport.shows

/** From the app's start: tap an episode on home, the playback overlay drives the player. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeAudioTrack::class])
class PlaybackScreenTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    // Once the app has closed (its player writes the history as it is released), the history it keeps in memory is
    // dropped: the next test starts as a fresh install, with no bilingual episode to restore.
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun after() = PlaybackHistoryService.run {
            lock.withLock { items = mutableListOf(); itemsByEpisodeId = linkedMapOf() }
            prefs = null
            loaded = false
        }
    }).around(compose)

    @After fun release() = AppStores.clearSession()

    private fun waitFor(done: () -> Boolean) = compose.idleUntil(done = done)
    private fun shown(text: String) = compose.shows(text, substring = true)

    /** Agrees to the first-run prompt, then taps the home episode [title]: it plays and the playback overlay opens. */
    private fun agreeAndPlay(title: String) {
        waitFor { shown("同意") }
        compose.onNodeWithText("同意").performClick()
        waitFor { shown(title) }
        compose.onAllNodesWithText(title, substring = true).onFirst().performClick()
    }

    @Test fun screenPlaysGeneratesSubtitlesSeeksChaptersAndOpensTheArticle() {
        StandIn.signIn()
        // Home's first page; a tap plays the episode and opens the playback overlay.
        agreeAndPlay("芯片、手机与汽车")
        val player = OfflineDownloadManager.playerService!!
        waitFor { player.currentEpisode.value?.uuid == "ep-asia-1" && shown("生成中文音频和字幕") }
        waitFor { player.isPlayingState.value }
        compose.onNode(hasContentDescription("暂停") and hasAnyAncestor(hasScrollAction())).performScrollTo().performClick()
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

        // Full-screen subtitles: a tap on a row seeks to it; the menu exports the subtitles; "关闭" leaves.
        compose.onNodeWithContentDescription("全屏字幕").performScrollTo().performClick()
        val row = segments[segments.indexOf(next) + 1]
        waitFor { shown(row.englishText) }
        compose.onNodeWithText(row.englishText).performClick()
        waitFor { kotlin.math.abs(player.positionState.value - row.englishStartTime) < 0.5 }
        compose.onNodeWithContentDescription("字幕分享").performClick()
        compose.onNodeWithText("分享字幕").performClick()
        compose.onNodeWithText("导出").performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(compose.activity).nextStartedActivity.action)
        compose.onNodeWithContentDescription("关闭").performClick()
        waitFor { compose.onAllNodes(hasContentDescription("字幕分享")).fetchSemanticsNodes().isEmpty() }
        player.pause()

        // The card's click is repeated until the reader shows: the full-screen layer may still be leaving over it.
        // (Here a dialog window's later frames don't always reach the test: the loaded text is checked in PlaybackRulesTest.)
        val article = compose.onNodeWithText("Select an episode or tap to read article.").performScrollTo()
        waitFor { if (!shown("Article")) article.performSemanticsAction(SemanticsActions.OnClick); shown("Article") }
        assertTrue(player.articleMarkdownUrl!!.endsWith("article.md"))
    }

    /** Back leaves the playback screen for the mini player; a tap on it opens the screen again, whose podcast name opens the podcast. */
    @Test fun miniPlayerReopensThePlaybackScreenWhichOpensThePodcast() {
        StandIn.signIn()
        agreeAndPlay("芯片、手机与汽车")
        val player = OfflineDownloadManager.playerService!!
        waitFor { shown("生成中文音频和字幕") }
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor { !shown("生成中文音频和字幕") }
        // The mini player is the last node showing the episode's title (home's list lies under it).
        compose.onAllNodesWithText("芯片、手机与汽车", substring = true).onLast().performSemanticsAction(SemanticsActions.OnClick)
        waitFor { shown("生成中文音频和字幕") }
        assertEquals("ep-asia-1", player.currentEpisode.value?.uuid)
        // The podcast's name there opens its page.
        compose.onAllNodesWithText("Asia Tech Brief").onLast().performSemanticsAction(SemanticsActions.OnClick)
        waitFor { compose.onAllNodesWithTag("podcast.follow").fetchSemanticsNodes().isNotEmpty() }
    }

    /** The more menu's 问题反馈 sends the chosen option for the episode, and the server records it. */
    @Test fun feedbackFromTheMoreMenuReachesTheServer() {
        StandIn.useLocalServer()
        agreeAndPlay("芯片、手机与汽车")
        // The playback overlay's more menu (the episode may already be generated by an earlier test).
        waitFor { OfflineDownloadManager.playerService?.currentEpisode?.value?.uuid == "ep-asia-1" &&
            compose.onAllNodes(hasContentDescription("更多")).fetchSemanticsNodes().size == 1 }
        compose.onNodeWithContentDescription("更多").performClick()
        // Through the click actions: the dialog is a window of its own.
        compose.press("问题反馈")
        compose.press("字幕与音频不同步")
        compose.press("提交")
        waitFor { ShadowToast.getTextOfLatestToast() != null && !shown("问题反馈") }
        val sent = StandIn.server.feedbackReceived().single()
        assertEquals(listOf("ep-asia-1", "subtitle_out_of_sync", "SUBTITLE"), listOf("target", "code", "category").map { sent[it]!!.jsonPrimitive.content })
        assertEquals("反馈已提交，感谢！", ShadowToast.getTextOfLatestToast())
    }

    /** A generation the server refuses shows the error card; its 重新生成 starts the generation again. */
    @Test fun aFailedGenerationStartsAgainFromTheErrorCard() {
        StandIn.signIn()
        // An episode no other test generates (the stand-in server keeps its results for the JVM).
        agreeAndPlay("游戏走向全球")
        val player = OfflineDownloadManager.playerService!!
        waitFor { shown("生成中文音频和字幕") }
        val server = StandIn.server
        server.maxConcurrentTasks = 0 // the server refuses: too many generations at once
        try {
            compose.onNodeWithText("生成中文音频和字幕").performScrollTo().performClick()
            waitFor { shown("请求过于频繁，请稍后再试") && shown("重新生成") }
        } finally {
            server.maxConcurrentTasks = 2
        }
        // The generate button's 3 s cooldown ignores taps: 重新生成 is tapped until a new run replaces the card.
        waitFor { if (shown("重新生成")) compose.onNodeWithText("重新生成").performScrollTo().performClick(); !shown("重新生成") }
        waitFor { player.isDualModeState.value && player.segmentState.value.isNotEmpty() }
    }
}
