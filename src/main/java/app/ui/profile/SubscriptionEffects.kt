/*
 * Suspending helpers for the profile screens: one refreshes subscription and quota for a logged-in
 * user, and one delays hiding a visibility flag.
 */
package app.ui.profile

import androidx.compose.runtime.MutableState
import app.playback2.SubscriptionRepository
import kotlinx.coroutines.delay

suspend fun refreshSubscriptionAndQuota(loggedIn: Boolean, userId: String?) {
    if (!loggedIn || userId == null) return
    // These run in sequence, so the quota refresh starts only after the subscription fetch
    // returns.
    SubscriptionRepository.fetchSubscription(userId)
    SubscriptionRepository.refreshQuota(userId)
}

// Shows at once; when hiding a visible state, waits 500 ms first
suspend fun updateVisibleWithHideDelay(visible: Boolean, visibleState: MutableState<Boolean>) {
    if (visible) {
        visibleState.value = true
    } else {
        if (visibleState.value) {
            delay(500L)
        }
        visibleState.value = false
    }
}
