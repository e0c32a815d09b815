/*
 * A Continuation that holds the arguments and result of a suspended
 * ListeningDurationReporter.fetchOverview call and re-enters that call when invoked. Its context
 * comes from completion, or EmptyCoroutineContext when there is none.
 */
package app.playback2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class FetchOverviewContinuation(
    val owner: ListeningDurationReporter,
    val completion: Continuation<Any?>?
) : Continuation<Any?> {
    override val context: CoroutineContext get() = completion?.context ?: EmptyCoroutineContext
    /**
     * A failure is stored as null here but still reaches completion intact.
     */
    override fun resumeWith(result: Result<Any?>) { this.result = result.getOrNull(); completion?.resumeWith(result) }

    /**
     * These fields carry values across suspension; invokeSuspend re-enters fetchOverview with the
     * first two.
     */
    var firstArg: Any? = null
    var secondArg: Any? = null
    var thirdArg: Any? = null
    var result: Any? = null
    var labelBits = 0

    fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.getOrNull()
        labelBits = labelBits or Int.MIN_VALUE
        // firstArg and secondArg must hold Strings by now; null or another type makes the cast
        // throw.
        return (suspend { owner.fetchOverview(firstArg as String, secondArg as String) }).startCoroutineUninterceptedOrReturn(this)
    }
}
