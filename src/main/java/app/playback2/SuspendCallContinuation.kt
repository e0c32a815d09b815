@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.playback2

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspended state of ListeningDurationReporter.scheduleFlush.
class SuspendCallContinuation(
    val owner: ListeningDurationReporter,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var first: Any? = null
    var second: Any? = null
    var flag: Boolean = false

    var value: Any? = null
    var stateBits: Int = 0

    /**
     * Stores the resumed value, marks resumption, and re-enters scheduleFlush with false as its
     * first argument.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.value = result
        stateBits = stateBits or Int.MIN_VALUE  // Int.MIN_VALUE = 1 shl 31
        return owner.scheduleFlush(false, this)
    }
}
