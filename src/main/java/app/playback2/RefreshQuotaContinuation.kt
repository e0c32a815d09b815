/*
 * A Continuation for SubscriptionRepository.refreshQuota that takes its context from completion,
 * or EmptyCoroutineContext when there is none. It stores each success value, turning a failure
 * into null, and passes the result on to completion unchanged.
 */
package app.playback2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class RefreshQuotaContinuation(
    val owner: SubscriptionRepository,
    val completion: Continuation<Any?>?
) : Continuation<Any?> {
    override val context: CoroutineContext get() = completion?.context ?: EmptyCoroutineContext
    override fun resumeWith(result: Result<Any?>) { this.result = result.getOrNull(); completion?.resumeWith(result) }

    /**
     * These fields carry values across suspension; invokeSuspend re-enters refreshQuota with the
     * saved key.
     */
    var key: String? = null
    var request: kotlinx.coroutines.sync.Mutex? = null
    var state: Any? = null
    var data: Any? = null
    var index = 0
    var count = 0
    var result: Any? = null
    var labelBits = 0

    fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.getOrNull()
        labelBits = labelBits or Int.MIN_VALUE
        // key must be a non-null String by this point, or the cast throws before refreshQuota is
        // called; the sign bit set above leaves the lower bits of labelBits unchanged.
        return (suspend { owner.refreshQuota(key as String) }).startCoroutineUninterceptedOrReturn(this)
    }
}
