/*
 * Continuation that stores the resumed result, sets the top bit of label and hands itself back to
 * SegmentMerger.intAdapter; owner and flow are lateinit and must be assigned before being read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import app.dialog.DialogButtons
import app.network.SourceResponseBody
import app.segment.SegmentMerger
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ResumeContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    lateinit var owner: SourceResponseBody
    lateinit var flow: DialogButtons
    var result: Result<Any?> = Result.success(null)
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR-ing Int.MIN_VALUE sets only the sign bit and keeps the low bits, e.g. label 2 becomes
        // -2147483646.
        this.label = label or Int.MIN_VALUE
        return SegmentMerger.intAdapter(null, this)
    }
}
