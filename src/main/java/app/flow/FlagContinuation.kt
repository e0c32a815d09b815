/*
 * Resume frame for EpisodeSource.emitAllImpl that holds the parent, collector, sink and flag saved
 * across a suspension; on resume it records the result, sets the top bit of stateBits and
 * re-enters emitAllImpl, passing itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import app.channels.CollectorState
import app.channels.SinkHandle
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FlagContinuation(
    continuation: Continuation<Any?>
) : ContinuationImpl(continuation) {
    var parent: CloseIconLambdas? = null
    var collector: CollectorState? = null
    var sink: SinkHandle? = null
    var flag: Boolean = false
    var result: Any? = null
    var stateBits: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.stateBits = this.stateBits or Int.MIN_VALUE
        return EpisodeSource.emitAllImpl(null, null, false, this)
    }
}
