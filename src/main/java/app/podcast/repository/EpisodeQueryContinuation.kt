// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.podcast.repository

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EpisodeQueryContinuation(val repository: PodcastRepository2, completion: Continuation<Any?>?,  ) : ContinuationImpl(completion) {
    var state = 0
     var result: Result<Any?> = Result.success(null)
     var uuid: Any? = null

    /**
     * The result is stored before the sign bit marks a resume, so the call sees it.
     */
    public override fun invokeSuspend(`object`: Result<Any?>): Any? {
        result = `object`
        state = state or Int.MIN_VALUE
        // Placeholder null and zeros are passed, so any real values must come from this
        // continuation.
        val outcome = repository.fetchLatestEpisodes(null, 0, 0, this)
        // Suspension is passed up unwrapped.
        if (outcome === COROUTINE_SUSPENDED) {
            return outcome
        }
        // the raw value, a failure included, is handed back boxed
        return Result.success(outcome)
    }
}
