/*
 * A Continuation for SubscriptionRepository.fetchPlans that takes its context from completion,
 * defaulting to EmptyCoroutineContext, and forwards every result to completion.
 */
package app.playback2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class FetchPlansContinuation(
    val owner: SubscriptionRepository,
    val completion: Continuation<Any?>?
) : Continuation<Any?> {
    override val context: CoroutineContext get() = completion?.context ?: EmptyCoroutineContext
    override fun resumeWith(result: Result<Any?>) { this.result = result.getOrNull(); completion?.resumeWith(result) }

    var result: Any? = null
    var labelBits = 0

    fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.getOrNull()
        // Sets the sign bit of labelBits without touching the lower bits, then re-enters
        // fetchPlans with this as its continuation.
        labelBits = labelBits or Int.MIN_VALUE
        return (suspend { owner.fetchPlans() }).startCoroutineUninterceptedOrReturn(this)
    }
}
