/*
 * Keeps what runWithContext saves across a suspension; invokeSuspend stores the resume result,
 * sets the sign bit of label while keeping its low bits, and calls runWithContext again with null
 * arguments and this object as continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation state of the suspend function [runWithContext]. */
class ContextSuspendImpl(
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var androidContext: Context? = null
    var savedArgument: Any? = null
    var savedLocal: Any? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return runWithContext(null, null, this)
    }
}
