/*
 * Replays a HomeScreenKt.HomeFreeBadge call with its stored enabled flag, action and changed flags
 * when Compose invokes it with a Composer. Every mode value runs the same call, so mode only picks
 * between identical branches.
 */
package app.login;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RecomposeWrapper implements Function2 {
   public final boolean enabled;
   public final Function0 action;
   /**
    * The changed bits from the original call; bit 1 is always added before they are passed on.
    */
   public final int flags;
   public final int mode;

   public RecomposeWrapper(boolean enabled, Function0 action, int flags, int mode) {
      this.mode = mode;
      this.enabled = enabled;
      this.action = action;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      int mode = this.mode;
      Composer composer = (Composer)p0;
      ((Integer)p1).intValue();
      int updatedFlags;
      switch (mode) {
         case 0:
            // updateChangedFlags normalizes the stored bits, and ORing in 1 first ensures the
            // replayed badge call has that bit set.
            updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            HomeScreenKt.HomeFreeBadge(this.enabled, this.action, composer, updatedFlags);
            return Unit.INSTANCE;
         default:
            updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            HomeScreenKt.HomeFreeBadge(this.enabled, this.action, composer, updatedFlags);
            return Unit.INSTANCE;
      }
   }
}
