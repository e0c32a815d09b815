/*
 * Keeps the locals of a suspended flushPendingDurations call, such as session key, track, start
 * time, pending duration and loop iterator, and passes completion on to the caller's continuation.
 * invokeSuspend stores the result, sets bit 31 of stateBits and starts flushPendingDurations again
 * with this object as completion.
 */
package app.playback2

import com.alderel.AIPodcast.data.models.PendingListeningDuration
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Suspended state of ListeningDurationReporter.flushPendingDurations.
class PendingDurationContinuation(
    val completion: Continuation<Any?>?,
) : Continuation<Any?> {
    override val context: CoroutineContext get() = completion?.context ?: EmptyCoroutineContext
    /**
     * Only the success value is kept in result, so a failure stores null, but completion still
     * receives the full Result including the exception.
     */
    override fun resumeWith(result: Result<Any?>) { this.result = result.getOrNull(); completion?.resumeWith(result) }

    var sessionKey: String? = null
    var trackId: String? = null
    var label: String? = null
    var startTime: Long = 0L
    var duration: PendingListeningDuration? = null
    var iterator: Iterator<*>? = null
    var pending: Any? = null
    var current: Any? = null

    var result: Any? = null
    var stateBits: Int = 0

    fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        stateBits = stateBits or Int.MIN_VALUE
        return (suspend { ListeningDurationReporter.flushPendingDurations() }).startCoroutineUninterceptedOrReturn(this)
    }
}
