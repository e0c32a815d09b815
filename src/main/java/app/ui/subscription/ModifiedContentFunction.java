/*
 * Captures the arguments of one SubscriptionCardSurfaces.SubscriptionPlanCardSurface call so
 * Compose can replay it with a new composer. invoke passes the fields in constructor order, not
 * declaration order, along with the adjusted flags.
 */
package app.ui.subscription;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ModifiedContentFunction implements Function2 {
   public final long colorValue;
   public final Function2 content;
   public final boolean enabled;
   public final int changedFlags;
   public final Modifier modifier;
   public final boolean visible;

   public ModifiedContentFunction(boolean enabled, boolean visible, long colorValue, Modifier modifier, Function2 content, int changedFlags) {
      this.enabled = enabled;
      this.visible = visible;
      this.colorValue = colorValue;
      this.modifier = modifier;
      this.content = content;
      this.changedFlags = changedFlags;
   }

     @Override public Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Number)changedArg).intValue();
      // Only the captured flags are used, with bit 0 set first: a saved 0 becomes 1 before
      // updateChangedFlags.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
      SubscriptionCardSurfaces.SubscriptionPlanCardSurface(this.enabled, this.visible, this.colorValue, this.modifier, this.content, composer, updatedFlags);
      return Unit.INSTANCE;
   }
}
