package app.ui;

import androidx.compose.runtime.State;

import app.playback2.PlaybackStepLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class SubmitTextAction implements Function0 {
   public final int mode;
   public final a4.i0 scope;
   public final State textState;

   public SubmitTextAction(a4.i0 var1, State var2, int var3) {
      this.mode = var3;
      this.scope = var1;
      this.textState = var2;
   }

   public final Object invoke() {
      // The text is read when the action runs, not when it is built.
      String value = (String) this.textState.getValue();
      // Only launch when there is non-blank text
      if (value != null && !StringsKt.isBlank(value)) {
         PlaybackStepLambda step;
         // The two modes differ only in the last argument given to the step.
         switch (this.mode) {
            case 0:
               step = new PlaybackStepLambda(value, null, 2);
               break;
            default:
               step = new PlaybackStepLambda(value, null, 3);
               break;
         }
         a4.m0_2.m(this.scope, null, null, step, 3);
      }
      return Unit.INSTANCE;
   }
}
