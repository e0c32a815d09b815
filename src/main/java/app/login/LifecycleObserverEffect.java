/*
 * Undoes one lifecycle registration when the Compose effect that made it leaves composition. It
 * keeps the owner and the observer so that dispose can detach that same observer from the owner's
 * current Lifecycle.
 */
package app.login;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleObserverEffect implements DisposableEffectResult {
   public final LifecycleOwner owner;
   public final androidx.lifecycle.LifecycleObserver observer;

   public LifecycleObserverEffect(LifecycleOwner owner, androidx.lifecycle.LifecycleObserver observer) {
      this.owner = owner;
      this.observer = observer;
   }

   @Override
   public final void dispose() {
      // The Lifecycle is looked up again at dispose time instead of being stored, and only this
      // one observer is removed.
      this.owner.getLifecycle().removeObserver(this.observer);
   }
}
