/*
 * Hook whose defaults do nothing: awaitCompletion returns Unit at once, and start and complete are
 * empty.
 */
package app.image.request;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface LifecycleHook {
    default Object awaitCompletion(Continuation cont) {
        return Unit.INSTANCE;
    }

    default void complete() {
    }

    default void start() {
    }
}
