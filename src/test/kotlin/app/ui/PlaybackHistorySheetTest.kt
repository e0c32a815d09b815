/*
 * Starts MainActivity after a player has already written two history entries, then checks what the
 * app shows. The rule chain runs playBeforeTheStart before the compose rule launches the activity.
 * That step signs in and plays one episode. It then generates a second episode and plays it in
 * dual-language mode past 3 s, then releases the player. The tests reach the app's player through
 * OfflineDownloadManager.playerService and drive screens by text and content description.
 */
package app.ui

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.alderel.AIPodcast.MainActivity
import app.playback2.AudioPlayerService
import app.playback2.OfflineDownloadManager
import app.playback2.PlaybackHistoryService
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.RealTimeAudioTrack
import testsupport.StandIn
import testsupport.press

/**
 * The player's restore at start and the history sheet from the app's start: before it, one episode was played and a second one
 * played bilingually and paused; the app restores the second, and the profile's history sheet lists both.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeAudioTrack::class])
class PlaybackHistorySheetTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    private val first = episode("ep-valley-1")
    private val second = episode("ep-tokyo-1")

    /**
     * The outer rule must run first, because the history and saved position have to exist before
     * MainActivity starts and restores from them.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = playBeforeTheStart()
    }).around(compose)

    /**
     * The unmerged tree also finds text inside merged nodes, such as a row's title.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = StandIn.settleUntil { shown(text) }
    private fun press(text: String, last: Boolean = false) = compose.press(text, last)

    @After fun signOut() = AppStores.clearSession()

    private fun episode(uuid: String): TopEpisode {
        val e = StandIn.server.catalog.episode(uuid)!!
        return TopEpisode(e.uuid, e.name, audioUrl = "${StandIn.server.baseUrl}media/${e.uuid}.wav", podcastUuid = e.podcast.uuid,
            podcastName = e.podcast.name, guid = e.guid)
    }

    /** The lowest button described [description]: the mini player's, above the bottom bar. */
    private fun miniPlayerButton(description: String) {
        val nodes = compose.onAllNodes(hasContentDescription(description) and hasClickAction() and isEnabled())
        StandIn.settleUntil { nodes.fetchSemanticsNodes().isNotEmpty() }
        // Among the matching nodes, the one with the largest top edge is the lowest on screen.
        nodes[nodes.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.top }.index].performClick()
    }

    /**
     * Returns the uuids of the recent history, newest first.
     */
    private fun recent() = PlaybackHistoryService.getRecentItems(35).map { it.episode.uuid }


    private fun playBeforeTheStart() {
        val user = StandIn.signIn()
        val player = AudioPlayerService(ApplicationProvider.getApplicationContext())
        try {
            player.play(first)
            // The first episode must reach the history before the second starts, so the order of
            // entries is known.
            StandIn.settleUntil { first.uuid in recent() }
            // r holds the generation's result URLs and article title, which are read by name
            // below.
            val r = StandIn.generate(user, second)
            player.loadEpisode(r.getString("originalAudioUrl"), false, second.toPlaybackHistoryEpisode(), second.toPlaybackHistoryPodcast())
            player.loadDualLanguageSources(r.getString("originalAudioUrl"), r.getString("chineseAudioUrl"), r.getString("timingSyncUrl"),
                r.getString("fullMappingUrl"), r.getString("chaptersUrl"), r.getString("articleMarkdownUrl"), r.getString("articleTitle"),
                false, AudioLanguage.CHINESE)
            // The seek to 3.0 s comes only after dual mode and segments are present.
            StandIn.settleUntil { player.isDualModeState.value && player.segmentState.value.isNotEmpty() }
            player.seekTo(3.0, true)
            player.play()
            // Playing past 3.2 s makes the saved position greater than 3.0, and the history must
            // list second before first.
            StandIn.settleUntil { player.positionState.value > 3.2 && recent() == listOf(second.uuid, first.uuid) }
        } finally {
            // The player is paused and released even on failure, so no player from this step keeps
            // running when the activity starts.
            player.pause()
            player.release()
        }
    }

    @Test fun lastPlayedIsRestoredBilingualAndPausedAtStart() {
        press("同意")
        // The app's player is reached through OfflineDownloadManager, and the test waits until it
        // has a current episode.
        StandIn.settleUntil { OfflineDownloadManager.playerService?.currentEpisode?.value != null }
        val player = OfflineDownloadManager.playerService!!
        val saved = PlaybackHistoryService.findItem(second.uuid)!!.lastPlaybackTime
        // The saved position is greater than 3.0 because playBeforeTheStart played past 3.2 s.
        assertTrue(saved > 3.0)
        // The restore counts as done only once dual mode, segments and chapters are all loaded and
        // the position is within 0.5 s of the saved one.
        StandIn.settleUntil {
            player.isDualModeState.value && player.segmentState.value.isNotEmpty() && player.chapters.value.isNotEmpty() &&
                kotlin.math.abs(player.positionState.value - saved) < 0.5
        }
        assertEquals(second.uuid, player.currentEpisode.value?.uuid)
        assertEquals(AudioLanguage.CHINESE, player.languageState.value)
        // The restored episode must not be playing.
        assertFalse(player.isPlayingState.value)
        waitFor(second.name)
        // The mini player's button (DeferredAction) resumes the restored episode, then pauses it.
        miniPlayerButton("播放")
        StandIn.settleUntil { player.isPlayingState.value }
        assertEquals(second.uuid, player.currentEpisode.value?.uuid)
        miniPlayerButton("暂停")
        StandIn.settleUntil { !player.isPlayingState.value }
    }

    @Test fun profileHistorySheetDeletesARowAndPlaysOne() {
        press("同意")
        // The bottom bar's tab (the last node with that text).
        press("我的", last = true)
        press("历史记录")
        waitFor(first.name)
        // Newest first: the second episode's row menu deletes it from the store and the list.
        compose.onAllNodes(hasContentDescription("更多") and hasAnyAncestor(hasClickAction() and hasAnyDescendant(hasText(second.name))), useUnmergedTree = true)
            .onFirst().performClick()
        press("删除")
        // After the delete only the first episode remains in the history store.
        StandIn.settleUntil { recent() == listOf(first.uuid) }

        // A tap resumes that entry in the app's player and closes the sheet.
        press(first.name)
        val player = OfflineDownloadManager.playerService!!
        // The sheet counts as closed once its title text is no longer shown.
        StandIn.settleUntil { player.currentEpisode.value?.uuid == first.uuid && !shown("播放历史") }
    }
}
