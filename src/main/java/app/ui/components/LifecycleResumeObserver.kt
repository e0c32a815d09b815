/*
 * Lifecycle observer that keeps a shared resumed flag current and, on each resume, hands over at
 * most one pending download target from the shared holder. The holder is cleared before delivery
 * is checked, so a pending target is dropped, not kept, when shouldDeliver returns false.
 */
package app.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.playback2.EpisodeDownloadTarget

class LifecycleResumeObserver(
    private val lifecycleOwner: LifecycleOwner,
    private val pendingHolder: EpisodeDownloadCallbacks,
    private val isResumed: MutableState<Boolean>,
    private val shouldDeliver: State<() -> Boolean>,
    private val deliverCallback: State<(EpisodeDownloadTarget) -> Unit>,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        val resumeReached: Boolean = event == Lifecycle.Event.ON_RESUME
        val atLeastResumed: Boolean = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        // Either the event or the owner's current state counts, so ON_RESUME always sets true
        // whatever currentState reports.
        isResumed.value = resumeReached || atLeastResumed
        if (event == Lifecycle.Event.ON_RESUME) {
            val pending: EpisodeDownloadTarget? = pendingHolder.pendingTarget
            pendingHolder.pendingTarget = null
            // Both lambdas are read through State at event time, so the latest ones are used.
            if (pending != null && shouldDeliver.value.invoke()) {
                deliverCallback.value.invoke(pending)
            }
        }
    }
}
