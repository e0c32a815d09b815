package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.suspendCancellableCoroutine
import app.lifecycle.g_2

suspend fun Lifecycle.waitUntilStarted() {
    if (currentState.isAtLeast(Lifecycle.State.STARTED)) return

    var observer: LifecycleObserver? = null
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            val o = g_2(cont)
            observer = o
            addObserver(o)
        }
    } finally {
        observer?.let { removeObserver(it) }
    }
}
