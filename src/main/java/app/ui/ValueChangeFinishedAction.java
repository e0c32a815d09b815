/*
 * Finishes a value change: it reports a fixed float to a callback and then collapses an expanded
 * state.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValueChangeFinishedAction implements Function0 {
   public final Function1 onValueChange;
   public final float value;
   public final MutableState expandedState;

   public ValueChangeFinishedAction(Function1 function1, float f, MutableState mutableState) {
      this.onValueChange = function1;
      this.value = f;
      this.expandedState = mutableState;
   }

   /**
    * The value is reported before the state is set to false, so the callback runs while the
    * expanded state is still true, and the float is boxed for the generic callback.
    */
   public final Object invoke() {
      this.onValueChange.invoke(Float.valueOf(this.value));
      this.expandedState.setValue(Boolean.FALSE);
      return Unit.INSTANCE;
   }
}
