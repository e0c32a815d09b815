/*
 * Counts down a sleep timer, publishing the whole seconds left once per second. At the deadline it
 * pauses playback and zeroes both timer states.
 */
package app.playback2

import android.os.SystemClock
import android.util.Log
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class SleepTimerLambda(
	private val endTimeMillis: Long,
	private val service: AudioPlayerService,
) {

	suspend operator fun CoroutineScope.invoke() {
		val sleepRemainingState = service.sleepRemainingState
		// If the scope is cancelled, the loop ends without pausing.
		while (isActive) {
            // Adding 999 rounds up, so 1500 ms left shows 2 and only an elapsed deadline gives 0.
            val remaining = max(0L, (endTimeMillis - SystemClock.elapsedRealtime() + 999) / 1000)
            sleepRemainingState.value = remaining
            if (remaining > 0) {
                delay(1000L)
                continue
            }
            service.pause()
            service.sleepTimerState.value = 0L
            sleepRemainingState.value = 0L
            Log.d("AudioPlayerService", "😴 休眠定时器到时，已暂停播放")
            return
        }
	}

}
