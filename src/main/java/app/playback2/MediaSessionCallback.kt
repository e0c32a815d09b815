/*
 * Turns media session commands into calls on the audio player held by the lockscreen manager. Each
 * handler acts on the player, then pushes a playback state and re-shows the notification so the
 * lockscreen matches. Custom actions reuse the rewind and fast-forward handlers.
 */
package app.playback2

import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat

class MediaSessionCallback(private val mController: LockscreenMediaManager) : MediaSessionCompat.Callback() {
    // Play
    override fun onPlay() {
        val player = mController.audioPlayerService
        player.play()
        mController.updatePlaybackState(true)
        mController.showMediaNotification()
    }

    // Pause
    override fun onPause() {
        val player = mController.audioPlayerService
        player.pause()
        mController.updatePlaybackState(false)
        mController.showMediaNotification()
    }

    // Jumps to the next segment, or else 15 seconds ahead, capped at the duration when it is known
    override fun onFastForward() {
        val player = mController.audioPlayerService
        val pos = player.positionAlias.value
        val dur = player.durationAlias.value
        // Computed up front but used only if no segment is found; e.g. pos 100, dur 110 gives 110,
        // while dur 0 or below gives 115.
        val target = if (dur > 0) minOf(dur.toDouble(), pos + 15.0) else pos + 15.0
        // A null result means no next segment was found, so the plain seek runs instead.
        if (player.seekToNearestSegment(SeekDirection.NEXT, pos) == null) {
            player.seekTo(target, force = true)
        }
        // Reads the player's playing flag, unlike onPlay and onPause, which pass a fixed value.
        mController.updatePlaybackState(player.isPlayingAlias.value)
        mController.showMediaNotification()
    }

    // Jumps to the previous segment, or else 15 seconds back, not below zero
    override fun onRewind() {
        val player = mController.audioPlayerService
        val pos = player.positionAlias.value
        if (player.seekToNearestSegment(SeekDirection.PREVIOUS, pos) == null) {
            val target = maxOf(0.0, pos - 15.0)
            player.seekTo(target, force = true)
        }
        mController.updatePlaybackState(player.isPlayingAlias.value)
        mController.showMediaNotification()
    }

    // Seeks to a position given in milliseconds
    override fun onSeekTo(pos: Long) {
        val player = mController.audioPlayerService
        // Converts milliseconds to seconds as a Double, e.g. 90500 becomes 90.5.
        player.seekTo(pos / 1000.0, force = true)
        mController.updatePlaybackState(player.isPlayingAlias.value)
        mController.showMediaNotification()
    }

    // Custom lockscreen actions
    override fun onCustomAction(action: String, extras: Bundle?) {
        // Any other action string is ignored.
        if (action == "com.example.AIPodcast.action.REWIND_15") {
            onRewind()
        } else if (action == "com.example.AIPodcast.action.FORWARD_15") {
            onFastForward()
        }
    }
}
