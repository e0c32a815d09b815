/*
 * Wraps a coroutine context so that get and fold go straight to the delegate, while plus and
 * minusKey build a new delegate, wrap it in ForwardingContext, and zero the counter of a
 * CountingElement dispatcher that the change displaces. Equality and hashing follow the delegate,
 * so a wrapper equals its own bare delegate or another wrapper over an equal delegate.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package app.core2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A CoroutineContext that forwards all operations to a delegate context.
 */
abstract class ForwardingCoroutineContext(val delegate: CoroutineContext) : CoroutineContext {
    final override fun equals(other: Any?): Boolean {
        if (other is ForwardingCoroutineContext) return delegate == other.delegate
        return delegate == other
    }

    final override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return delegate.fold(initial, operation)
    }

    final override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return delegate[key]
    }

    final override fun hashCode(): Int {
        return delegate.hashCode()
    }

    final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // Example: minusKey of some other key leaves the dispatcher in place, so nothing is reset;
        // minusKey(CoroutineDispatcher.Key) drops it, newDispatcher is null, and a CountingElement
        // counter goes to 0.
        val result = this.delegate.minusKey(key)
        val dispatcherKey = CoroutineDispatcher.Key
        val previousDispatcher = this[dispatcherKey]
        val newDispatcher = result[dispatcherKey]
        // Reset the counting element when the new context no longer holds the same one
        if (previousDispatcher is CountingElement && previousDispatcher != newDispatcher) {
            previousDispatcher.counter = 0
        }
        // The result is always wrapped again, so chained plus and minusKey calls keep going
        // through this reset check.
        return ForwardingContext(result)
    }

    final override fun plus(context: CoroutineContext): CoroutineContext {
        val result = this.delegate.plus(context)
        val dispatcherKey = CoroutineDispatcher.Key
        val previousDispatcher = this[dispatcherKey]
        val newDispatcher = result[dispatcherKey]
        // Reset the counting element when the new context no longer holds the same one
        if (previousDispatcher is CountingElement && previousDispatcher != newDispatcher) {
            previousDispatcher.counter = 0
        }
        return ForwardingContext(result)
    }

    final override fun toString(): String {
        return "ForwardingCoroutineContext(delegate=$delegate)"
    }
}
