/*
 * Ties a Job to an Android Lifecycle: start registers this object as an observer, complete
 * unregisters it, and a destroy event cancels the job. awaitCompletion delegates to
 * waitUntilStarted on the same lifecycle.
 */
package app.image.request;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.lifecycle.LifecycleWaitKtKt;
import kotlinx.coroutines.Job;

public final class LifecycleJobObserver implements LifecycleHook, DefaultLifecycleObserver {
    public final Lifecycle lifecycle;
    public final Job continuation;

    public LifecycleJobObserver(Lifecycle lifecycle, Job continuation) {
        this.lifecycle = lifecycle;
        this.continuation = continuation;
    }

    @Override
    public final Object awaitCompletion(Continuation cont) {
        Object obj = LifecycleWaitKtKt.waitUntilStarted(this.lifecycle, cont);
        // Any result other than COROUTINE_SUSPENDED is replaced by Unit, so callers see only those
        // two values.
        return obj == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? obj : Unit.INSTANCE;
    }

    @Override
    public final void complete() {
        // This should follow start; until it runs, the observer stays registered and a later
        // destroy event still cancels the job.
        this.lifecycle.removeObserver(this);
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // Passing null cancels the job with the default cancellation cause.
        this.continuation.cancel(null);
    }

    @Override
    public final void start() {
        this.lifecycle.addObserver(this);
    }
}
