/*
 * Replays a LoginScreenKt.CircularCheckbox call with its stored enabled flag, click callback,
 * modifier, float value, three long values and changed flags whenever Compose invokes it with a
 * Composer. The Integer argument is checked for null through getClass and otherwise ignored, so a
 * null argument throws NullPointerException before the call.
 */
package app.login;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ThemedButtonWrapper implements Function2 {
   public final boolean enabled;
   public final Function1 onClick;
   public final Modifier modifier;
   /**
    * Kept as a primitive float and passed on as is.
    */
   public final float elevation;
   /**
    * The three long fields are passed to CircularCheckbox in declaration order, so swapping them
    * changes which argument each one fills.
    */
   public final long containerColor;
   public final long contentColor;
   public final long borderColor;
   public final int changed;

   public ThemedButtonWrapper(boolean enabled, Function1 onClick, Modifier modifier, float elevation, long containerColor, long contentColor, long borderColor, int changed) {
      this.enabled = enabled;
      this.onClick = onClick;
      this.modifier = modifier;
      this.elevation = elevation;
      this.containerColor = containerColor;
      this.contentColor = contentColor;
      this.borderColor = borderColor;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      Composer composer = (Composer)p0;
      ((Integer)p1).getClass();
      // Bit 1 is ORed into the stored bits before normalizing, so the replayed checkbox call
      // always sees that bit set.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      LoginScreenKt.CircularCheckbox(this.enabled, this.onClick, this.modifier, this.elevation, this.containerColor, this.contentColor, this.borderColor, composer, updatedFlags);
      return Unit.INSTANCE;
   }
}
