/*
 * A hand-built continuation that runs EpisodeListeningStats.uploadPending() with itself as
 * completion. It takes its context from the wrapped completion and passes each result on to it.
 */
package app.playback2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.internal.Ref

class SuspendStateMachine(
    val completion: Continuation<Any?>?
) : Continuation<Any?> {
    override val context: CoroutineContext get() = completion?.context ?: EmptyCoroutineContext
    override fun resumeWith(result: Result<Any?>) { this.result = result.getOrNull(); completion?.resumeWith(result) }

    var collector: Mutex? = null
    var savedValue: Any? = null
    var flagRef: Ref.BooleanRef? = null
    var savedState: Any? = null
    var result: Any? = null
    var label: Int = 0

    fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // label keeps its lower bits and gains the sign bit.
        label = label or Int.MIN_VALUE
        // Returns uploadPending's result directly, or COROUTINE_SUSPENDED if it suspends, in which
        // case the result arrives later through resumeWith.
        return (suspend { EpisodeListeningStats.uploadPending() }).startCoroutineUninterceptedOrReturn(this)
    }
}
