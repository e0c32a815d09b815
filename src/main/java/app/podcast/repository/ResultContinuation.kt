// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.podcast.repository

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ResultContinuation(val repository: PodcastRepository4, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var state = 0
    var result: Result<Any?> = Result.success(null)
    /**
     * The result is stored before the state changes, so the call that follows sees the value it
     * resumes with.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks this state as a resume, not a first call.
        state = state or Int.MIN_VALUE
        val outcome = repository.fetchZonePodcastsNew(this)
        // Suspension is passed up unwrapped so the caller waits.
        if (outcome === COROUTINE_SUSPENDED) {
            return outcome
        }
        // the raw value, a failure included, is handed back boxed
        return Result.success(outcome)
    }
}
