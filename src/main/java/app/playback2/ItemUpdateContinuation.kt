/*
 * Holds the fields a paused fetchSubscription call keeps across suspension; invokeSuspend records
 * the resumed result, marks it in stateBits and calls owner.fetchSubscription again, passing null
 * and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.playback2

import app.coroutines.sync.EpisodeRequest
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspended state of SubscriptionRepository.fetchSubscription.
class ItemUpdateContinuation(
    val owner: SubscriptionRepository,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var item: Any? = null
    var request: EpisodeRequest? = null
    var result: Any? = null
    var index: Int = 0
    var stateBits: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing with Int.MIN_VALUE sets only bit 31 and leaves the lower bits of stateBits
        // unchanged.
        stateBits = stateBits or Int.MIN_VALUE
        return owner.fetchSubscription(null, this)
    }
}
