@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.playback2

import kotlin.coroutines.jvm.internal.ContinuationImpl

class RefreshQuotaContinuation(
    val owner: SubscriptionRepository,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    /**
     * These fields carry values across suspension, since invokeSuspend re-enters refreshQuota with
     * a null key.
     */
    var key: String? = null
    var request: j4.a_2? = null
    var state: Any? = null
    var data: Any? = null
    var index = 0
    var count = 0
    var result: Any? = null
    var labelBits = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets only the sign bit and leaves the lower bits of labelBits intact.
        labelBits = labelBits or Int.MIN_VALUE
        return owner.refreshQuota(null as String?, this)
    }
}
