@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.playback2

import kotlin.coroutines.jvm.internal.ContinuationImpl

class FetchPlansContinuation(
    val owner: SubscriptionRepository,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var labelBits = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets only the sign bit and leaves the lower bits of labelBits unchanged before
        // fetchPlans is re-entered with this object.
        labelBits = labelBits or Int.MIN_VALUE
        return owner.fetchPlans(this)
    }
}
