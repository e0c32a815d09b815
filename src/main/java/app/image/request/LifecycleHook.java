package app.image.request;

import kotlin.Unit;

import w.r;

/**
 * Every method defaults to a no-op, and awaitCompletion returns at once without suspending.
 */
public interface LifecycleHook {
    default Object awaitCompletion(r cont) {
        return Unit.INSTANCE;
    }

    default void complete() {
    }

    default void start() {
    }
}
