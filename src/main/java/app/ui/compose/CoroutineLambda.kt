// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

internal class CoroutineLambda(
    val block: () -> Unit,
    completion: Continuation<Any?>?,
    val caseId: Int
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * Each call builds a fresh instance bound to its own completion, so concurrent launches never
     * share continuation state.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return CoroutineLambda(block, completion as Continuation<Any?>, caseId)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as CoroutineLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed resumption rethrows here, before block runs. The block never suspends, so Unit
        // is returned directly.
        result.getOrThrow()
        block.invoke()
        return Unit
    }
}
