package testsupport

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's AudioTrack counts every written frame as played at once, so a track ends as soon as the player has
 * written it (on its own thread, whenever that runs). Here written frames play at the track's sample rate on the
 * test's system clock, as on a device: a track plays for its length while the test settles.
 */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    @RealObject private lateinit var track: AudioTrack
    private var playedMs = 0L // played before the last pause
    private var since = -1L // when playing last started; -1 while paused

    private fun now() = SystemClock.uptimeMillis()

    @Implementation override fun play() {
        super.play()
        if (since < 0) since = now()
    }

    @Implementation protected fun native_pause() {
        if (since >= 0) playedMs += now() - since
        since = -1
    }

    @Implementation override fun flush() {
        super.flush()
        playedMs = 0
        if (since >= 0) since = now()
    }

    @Implementation override fun getPlaybackHeadPosition(): Int {
        val ms = playedMs + if (since >= 0) now() - since else 0
        return minOf(super.getPlaybackHeadPosition().toLong(), ms * track.sampleRate / 1000).toInt()
    }
}
