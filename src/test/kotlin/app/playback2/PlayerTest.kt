/*
 * Runs AudioPlayerService on episodes from the StandIn catalog. It checks playback, seeking, speed
 * and the sleep timer, and recovery once the server returns. It also checks the history entry a
 * player writes and its restore on a second player, plus the media session and notification
 * buttons. Players are kept in a list so the After hook releases each one. Checks compare
 * positionState with the underlying originalPlayer, so both must follow a command. The last test
 * adds shadows so notification button intents are delivered to a built foreground service.
 */
package app.playback2

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.test.core.app.ApplicationProvider
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.alderel.AIPodcast.services.PlaybackForegroundService
import testsupport.RealTimeAudioTrack
import testsupport.RoutedMediaController
import testsupport.RoutedMediaSession
import testsupport.StandIn

/** An episode of the stand-in server in the player, its lock-screen session and its history entry. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerTest {

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Every player made by newPlayer lands here, so releasePlayers frees each one even when a test
     * fails midway.
     */
    private val players = mutableListOf<AudioPlayerService>()
    private fun newPlayer() = AudioPlayerService(context).also { players += it }

    @After fun releasePlayers() = players.forEach { it.release() }

    private fun episode(uuid: String = "ep-valley-1"): TopEpisode {
        val server = StandIn.useLocalServer()
        val e = server.catalog.episode(uuid)!!
        return TopEpisode(e.uuid, e.name, audioUrl = "${server.baseUrl}media/${e.uuid}.wav", podcastUuid = e.podcast.uuid,
            podcastName = e.podcast.name, guid = e.guid)
    }

    @Test fun playsSeeksSpeedsUpAndSleeps() {
        val player = newPlayer()
        var sawPlaying = false
        // With Dispatchers.Unconfined the collector starts at once in the calling thread and then
        // resumes wherever the flow emits; sawPlaying only ever goes from false to true, so one
        // true value is enough.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { player.isPlayingState.collect { sawPlaying = sawPlaying || it } }
        player.play(episode("ep-valley-2"))
        StandIn.settleUntil { player.positionState.value > 0.3 }
        // The collector is cancelled once the position passes 0.3 s, so it does not outlive the
        // test.
        watch.cancel()
        assertTrue(sawPlaying)
        assertTrue(player.durationState.value > 4.0)

        player.seekTo(3.0, true)
        // currentPosition is in ms: 3000 ms / 1000 = 3.0 s, within 0.05 s.
        assertEquals(3.0, player.originalPlayer!!.currentPosition / 1000.0, 0.05)

        player.setPlaybackSpeed(1.5f)
        assertEquals(1.5f, player.originalPlayer!!.playbackParameters.speed)

        player.setSleepTimer(1)
        assertEquals(1L, player.sleepRemainingState.value)
        // When the remaining value reaches 0, playWhenReady and isPlayingState must both be false.
        StandIn.settleUntil { player.sleepRemainingState.value == 0L }
        assertFalse(player.originalPlayer!!.playWhenReady)
        assertFalse(player.isPlayingState.value)
    }

    @Test fun playbackThatFailsOnAConnectionResumesWhenTheReconnectLoads() {
        val player = newPlayer()
        val e = episode("ep-valley-2")
        // With the server stopped, loading fails and sets segmentRequestState, which the next wait
        // watches.
        StandIn.stopServer()
        player.play(e)
        StandIn.settleUntil { player.segmentRequestState.value != null }
        assertFalse(player.isPlayingState.value)
        // The server is back before the first reconnect (2 s later), which plays on where it was asked to.
        StandIn.useLocalServer()
        StandIn.settleUntil { player.isPlayingState.value }
    }

    @Test fun historyHoldsTheEpisodeAndASecondStartRestoresIt() {
        val first = newPlayer()
        first.play(episode())
        StandIn.settleUntil { first.positionState.value > 1.0 }
        first.pause()
        val heard = first.positionState.value
        first.release()
        // The player is removed from the list because it is already released, and releasePlayers
        // would otherwise release it a second time.
        players.remove(first)

        val item = PlaybackHistoryService.getRecentItems(35).first()
        assertEquals("ep-valley-1", item.episode.uuid)
        // The history's saved position must match where the first player paused, within 0.3 s.
        assertEquals(heard, item.lastPlaybackTime, 0.3)

        val second = newPlayer()
        val last = second.lastPlayedEpisode.value!!
        // The fresh player's lastPlayedEpisode and lastPlayedPosition must reflect what the first
        // player wrote to the history.
        second.restoreEpisode(last, second.lastPlayedPosition.value)
        StandIn.settleUntil { second.originalPlayer?.playbackState == androidx.media3.common.Player.STATE_READY }
        // The extra settle steps after STATE_READY give any late seek or auto-play time to show
        // before the checks.
        StandIn.settle(10)
        assertEquals("ep-valley-1", second.currentEpisodeState.value?.uuid)
        assertEquals(heard, second.originalPlayer!!.currentPosition / 1000.0, 0.3)
        // Restoring puts the episode at its saved position but leaves it paused.
        assertFalse(second.isPlayingState.value)
    }

    @Test fun mediaSessionFollowsThePlayerAndDrivesIt() {
        val player = newPlayer()
        // This is the controller of the player's own session, so its callback records each
        // playback state the session publishes, in order.
        val controller = player.mediaSessionController.mediaSessionCompat.controller
        val states = mutableListOf<Int>()
        controller.registerCallback(object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) { states += state!!.state }
        })
        player.play(episode("ep-health-1"))
        StandIn.settleUntil { PlaybackStateCompat.STATE_PLAYING in states }

        // Robolectric's MediaController does not route transport controls to the session; the
        // session's callback class is driven the way the session would call it.
        val callback = MediaSessionCallback(player.mediaSessionController)
        callback.onPause()
        assertFalse(player.originalPlayer!!.playWhenReady)
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.playbackState.state)

        // 1500 ms lands at 1.5 s.
        callback.onSeekTo(1500)
        assertEquals(1.5, player.originalPlayer!!.currentPosition / 1000.0, 0.05)
        callback.onCustomAction("com.example.AIPodcast.action.REWIND_15", null)
        // Rewinding 15 s from 1.5 s would reach -13.5 s, and the position is held at 0.0 instead.
        assertEquals(0.0, player.positionState.value, 0.05)

        callback.onPlay()
        assertTrue(player.originalPlayer!!.playWhenReady)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.playbackState.state)
        // Playing keeps the foreground service with the media notification running.
        val started = shadowOf(context as Application).nextStartedService
        assertEquals(PlaybackForegroundService::class.java.name, started.component!!.className)
    }

    @Test @Config(shadows = [RealTimeAudioTrack::class, RoutedMediaSession::class, RoutedMediaController::class])
    fun notificationButtonsPauseAndResume() {
        val app = context as Application
        val player = newPlayer()
        player.play(episode("ep-health-1"))
        StandIn.settleUntil { player.isPlayingState.value }
        // Playing started the foreground service that shows the media notification.
        val service = Robolectric.buildService(PlaybackForegroundService::class.java, shadowOf(app).nextStartedService).create()
        // Clearing the list makes the next started service the one a button press produces.
        shadowOf(app).clearStartedServices()
        try {
            // A button's intent goes to MediaButtonReceiver (manifest), which hands it to the service.
            fun press(label: String) {
                // The media notification is looked up under id 1001.
                val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1001)
                notification.actions.single { it.title == label }.actionIntent.send()
                StandIn.settle(2)
                // The intent produced by the button is handed to the built service as a start
                // command.
                service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
                StandIn.settle(2)
            }
            // The first label pauses and the second resumes, as the assertions after each press
            // show.
            press("暂停")
            assertFalse(player.originalPlayer!!.playWhenReady)
            assertFalse(player.isPlayingState.value)
            press("播放")
            assertTrue(player.originalPlayer!!.playWhenReady)
        } finally {
            service.destroy()
        }
    }
}
