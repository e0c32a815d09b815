/*
 * Captures every argument of one HomeScreenKt.EpisodesList call and replays that call when Compose
 * invokes the object with a Composer. This lets the same call run again on recomposition with the
 * same lists, flags, strings and callbacks. The constructor only stores references, so later
 * changes to the list or callbacks are seen on the next replay. The Integer that Compose passes in
 * is read and then ignored.
 */
package app.login;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FormFieldWrapper implements Function2 {
   public final List items;
   public final boolean expanded;
   public final String label;
   public final Function1 onValueChange;
   public final boolean enabled;
   public final boolean readOnly;
   public final boolean singleLine;
   public final String placeholder;
   public final Function0 onClick;
   public final Function0 onLongClick;
   public final Function1 onFocus;
   public final boolean required;
   public final Function0 trailing;
   /**
    * Bit flags taken from the original call; invoke ORs in bit 1 before passing them on.
    */
   public final int changedFlags;
   /**
    * Passed on through updateChangedFlags without any extra bit, unlike changedFlags.
    */
   public final int defaultFlags;

   public FormFieldWrapper(List items, boolean expanded, String label, Function1 onValueChange, boolean enabled, boolean readOnly, boolean singleLine, String placeholder, Function0 onClick, Function0 onLongClick, Function1 onFocus, boolean required, Function0 trailing, int changedFlags, int defaultFlags) {
      this.items = items;
      this.expanded = expanded;
      this.label = label;
      this.onValueChange = onValueChange;
      this.enabled = enabled;
      this.readOnly = readOnly;
      this.singleLine = singleLine;
      this.placeholder = placeholder;
      this.onClick = onClick;
      this.onLongClick = onLongClick;
      this.onFocus = onFocus;
      this.required = required;
      this.trailing = trailing;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      Composer composer = (Composer)p0;
      ((Integer)p1).intValue();
      // Setting the lowest bit before normalizing means the replayed call always gets changed
      // flags with that bit set, whatever the stored value was.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
      int updatedDefaultFlags = RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags);
      // The argument order here must match the EpisodesList signature exactly, with the composer
      // and the two flag ints last.
      HomeScreenKt.EpisodesList(this.items, this.expanded, this.label, this.onValueChange, this.enabled, this.readOnly, this.singleLine, this.placeholder, this.onClick, this.onLongClick, this.onFocus, this.required, this.trailing, composer, updatedFlags, updatedDefaultFlags);
      return Unit.INSTANCE;
   }
}
