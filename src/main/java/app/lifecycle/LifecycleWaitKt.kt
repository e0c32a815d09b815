/*
 * Suspends until a Lifecycle reaches STARTED, and returns at once if it already has.
 */
package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun Lifecycle.waitUntilStarted() {
    if (currentState.isAtLeast(Lifecycle.State.STARTED)) return

    var observer: LifecycleObserver? = null
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            val o = object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) = cont.resume(Unit)
            }
            observer = o
            addObserver(o)
        }
    } finally {
        // Runs both after onStart resumes the coroutine and on cancellation, so the observer is
        // removed either way.
        observer?.let { removeObserver(it) }
    }
}
