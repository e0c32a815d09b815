@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.playback2

import kotlin.coroutines.jvm.internal.ContinuationImpl

class FetchOverviewContinuation(
    val owner: PodcastRepository,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    /**
     * These fields carry values across suspension, since invokeSuspend re-enters fetchOverview
     * with null for both string arguments.
     */
    var firstArg: Any? = null
    var secondArg: Any? = null
    var thirdArg: Any? = null
    var result: Any? = null
    var labelBits = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets only the sign bit and leaves the lower bits of labelBits intact.
        labelBits = labelBits or Int.MIN_VALUE
        return owner.fetchOverview(null as String?, null as String?, this)
    }
}
