// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.podcast.repository

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PagedQueryContinuation(owner: LibraryService, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
     /**
      * The low bits of state hold the resume step, and invokeSuspend sets the sign bit on top of
      * them.
      */
     var state = 0
     var result: Result<Any?> = Result.success(null)
     var uuid: Any? = null
     var sort: Any? = null
     var page: Any? = null
     val owner: LibraryService

    init {
        this.owner = owner
    }

    public override fun invokeSuspend(`object`: Result<Any?>): Any? {
        result = `object`
        // OR with Int.MIN_VALUE sets only the sign bit, so a state of 2 becomes Int.MIN_VALUE + 2
        // and the low bits still keep the step.
        state = state or Int.MIN_VALUE
        // Re-enters addEpisodeToPlaylist with null arguments and this object as the continuation;
        // COROUTINE_SUSPENDED is passed straight up so the caller waits for a later resume.
        val outcome = this.owner.addEpisodeToPlaylist(null, null, null, this)
        if (outcome === COROUTINE_SUSPENDED) {
            return outcome
        }
        // the raw value, a failure included, is handed back boxed
        return Result.success(outcome)
    }
}
