/*
 * DisposableEffectResult that undoes a lifecycle subscription when its effect is disposed. It sets
 * a boolean MutableState to false, then removes a LifecycleResumeObserver from the owner's
 * Lifecycle.
 */
package app.ui.components;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleObserverDisposable implements DisposableEffectResult
{
    public final LifecycleOwner owner;
    public final LifecycleResumeObserver observer;
    public final MutableState state;

    public LifecycleObserverDisposable(LifecycleOwner owner,
        LifecycleResumeObserver observer, MutableState state)
    {
        this.owner = owner;
        this.observer = observer;
        this.state = state;
    }

    public final void dispose()
    {
        // Clearing the flag first means it already reads false by the time the observer is
        // detached.
        this.state.setValue(false);
        Lifecycle lifecycle = this.owner.getLifecycle();
        lifecycle.removeObserver(this.observer);
    }
}
