package app.core2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Runs blocks in place (unconfined) while [counter] is not 0; once a [ForwardingCoroutineContext] drops it, counter
 * is 0 and blocks go through [delegate].
 */
class CountingElement(private val delegate: CoroutineDispatcher) : CoroutineDispatcher() {
    @Volatile
    var counter: Int = 1

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        counter == 0 && delegate.isDispatchNeeded(context)

    override fun dispatch(context: CoroutineContext, block: Runnable) = delegate.dispatch(context, block)
}
