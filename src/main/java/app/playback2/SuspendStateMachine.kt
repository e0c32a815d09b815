// ContinuationImpl is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.playback2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class SuspendStateMachine(
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    /**
     * These fields keep values across suspension points of uploadPending.
     */
    var collector: j4.c? = null
    var savedValue: Any? = null
    var flagRef: Ref.BooleanRef? = null
    var savedState: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption, so uploadPending reuses this object.
        label = label or Int.MIN_VALUE
        return EpisodeListeningStats.uploadPending(this)
    }
}
