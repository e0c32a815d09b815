/*
 * Keeps two untyped values and a flag for a suspended ListeningDurationReporter.scheduleFlush call
 * and passes completion on to the caller's continuation. invokeSuspend saves the result, sets bit
 * 31 of stateBits and starts owner.scheduleFlush(false) again with this object as completion.
 */
package app.playback2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Suspended state of ListeningDurationReporter.scheduleFlush.
class SuspendCallContinuation(
    val owner: ListeningDurationReporter,
    val completion: Continuation<Any?>?,
) : Continuation<Any?> {
    override val context: CoroutineContext get() = completion?.context ?: EmptyCoroutineContext
    /**
     * Unlike PendingDurationContinuation, value keeps the whole Result, failure included.
     */
    override fun resumeWith(result: Result<Any?>) { this.value = result; completion?.resumeWith(result) }

    var first: Any? = null
    var second: Any? = null
    var flag: Boolean = false

    var value: Any? = null
    var stateBits: Int = 0

    fun invokeSuspend(result: Result<Any?>): Any? {
        this.value = result
        stateBits = stateBits or Int.MIN_VALUE  // Int.MIN_VALUE = 1 shl 31
        return (suspend { owner.scheduleFlush(false) }).startCoroutineUninterceptedOrReturn(this)
    }
}
