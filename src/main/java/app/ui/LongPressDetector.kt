/*
 * Detects a long press only after the pointer lifts, from a single down-up gesture.
 */
package app.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

private suspend fun AwaitPointerEventScope.LongPressDetector(
	onLongPress: () -> Unit,
) {
	val down = awaitFirstDown(requireUnconsumed = false)
	val start = down.uptimeMillis
	val downPosition = down.position
	// A cancelled gesture gives null here and ends detection without a callback.
	val pointerUp = waitForUpOrCancellation() ?: return
	val duration = pointerUp.uptimeMillis - start
	val distance = (pointerUp.position - downPosition).getDistance()
	// Fires only for a hold longer than the long-press timeout that moved less than touch slop.
	if (duration > viewConfiguration.longPressTimeoutMillis && distance < viewConfiguration.touchSlop) {
		onLongPress()
	}
}
