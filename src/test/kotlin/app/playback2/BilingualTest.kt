package app.playback2

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.account.AppStores
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.StandIn

/** Bilingual sources of a generated episode, language switch, alternating mode, bilingual restore. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BilingualTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val players = mutableListOf<AudioPlayerService>()

    @After fun release() {
        players.forEach { it.release() }
        AppStores.clearSession()
    }


    @Test fun bilingualSourcesSwitchAlternateAndRestore() {
        val user = StandIn.signIn()
        val e = StandIn.server.catalog.episode("ep-tokyo-1")!!
        val episode = TopEpisode(e.uuid, e.name, audioUrl = "${StandIn.server.baseUrl}media/${e.uuid}.wav",
            podcastUuid = e.podcast.uuid, podcastName = e.podcast.name, guid = e.guid)
        val r = StandIn.generate(user, episode)
        val player = AudioPlayerService(context).also { players += it }
        player.loadEpisode(r.getString("originalAudioUrl"), false, episode.toPlaybackHistoryEpisode(), episode.toPlaybackHistoryPodcast())
        player.loadDualLanguageSources(r.getString("originalAudioUrl"), r.getString("chineseAudioUrl"), r.getString("timingSyncUrl"),
            r.getString("fullMappingUrl"), r.getString("chaptersUrl"), r.getString("articleMarkdownUrl"), r.getString("articleTitle"),
            false, AudioLanguage.ORIGINAL)
        StandIn.settleUntil { player.isDualModeState.value && player.segmentState.value.isNotEmpty() && player.chapters.value.isNotEmpty() }
        assertEquals(AudioLanguage.ORIGINAL, player.languageState.value)

        // The Chinese reading is longer; the switch lands on the same sentence in the Chinese track.
        val second = player.segmentState.value[1]
        // Seeks 0.1 s into the second sentence of the original track, so the mapped Chinese
        // position is measured from a known sentence start.
        player.seekTo(second.englishStartTime + 0.1, true)
        player.switchLanguage(AudioLanguage.CHINESE)
        assertTrue(player.getActivePlayer() === player.chinesePlayer)
        // The offset into the sentence is stretched by 1.15 on the Chinese side, so 0.1 s into the
        // original lands 0.115 s after the Chinese start, within 0.05.
        assertEquals(second.chineseStartTime + 0.1 * 1.15, player.positionState.value, 0.05)
        // The switch alone does not refresh the subtitles. This call picks the line for the new
        // position, and the pair's second element holds the Chinese text.
        player.updateSubtitlePosition()
        assertEquals(second.chineseText, player.currentSubtitles.value.second)

        // Alternating mode: playing the original switches to Chinese at the sentence's end by itself.
        player.switchLanguage(AudioLanguage.ORIGINAL)
        player.seekTo(0.0, true)
        // The callback is invoked with true here and with false below, around the run in which the
        // player must move to Chinese on its own.
        AudioPlayerCallbacks(5, player).invoke(true)
        player.play()
        StandIn.settleUntil { player.languageState.value == AudioLanguage.CHINESE }
        AudioPlayerCallbacks(5, player).invoke(false)
        player.pause()
        // The first player is released here and the list is cleared, so @After does not release it
        // a second time.
        player.release()
        players.clear()

        val restarted = AudioPlayerService(context).also { players += it }
        // These values are read from a fresh service instance, so they come from what the previous
        // one persisted.
        restarted.restoreEpisode(restarted.lastPlayedEpisode.value!!, restarted.lastPlayedPosition.value)
        StandIn.settleUntil { restarted.isDualModeState.value && restarted.segmentState.value.isNotEmpty() }
        // The restored language is Chinese, the language the alternating run ended in.
        assertEquals(AudioLanguage.CHINESE, restarted.languageState.value)

        // Switching the episode to bilingual again loads the sources its history holds, in the language asked for.
        val switch = CoroutineScope(Dispatchers.Main).launch {
            restarted.setBilingualModeForEpisode(null, r.getString("originalAudioUrl"), e.name, e.podcast.name, "", null, "english", null, true, AudioLanguage.ORIGINAL)
        }
        StandIn.settleUntil { switch.isCompleted }
        assertTrue(restarted.isDualModeState.value)
        assertEquals(AudioLanguage.ORIGINAL, restarted.languageState.value)
    }
}
