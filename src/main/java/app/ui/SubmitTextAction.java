/*
 * Sends the current text from a Compose state to a playback step that runs as a coroutine in the
 * given scope. The text is read when invoke runs, and the mode selects which step variant is
 * built.
 */
package app.ui;

import androidx.compose.runtime.State;

import app.playback2.PlaybackStepLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class SubmitTextAction implements Function0 {
   public final int mode;
   public final kotlinx.coroutines.CoroutineScope scope;
   public final State textState;

   public SubmitTextAction(kotlinx.coroutines.CoroutineScope var1, State var2, int var3) {
      this.mode = var3;
      this.scope = var1;
      this.textState = var2;
   }

   public final Object invoke() {
      String value = (String) this.textState.getValue();
      // Only launch when there is non-blank text
      if (value != null && !StringsKt.isBlank(value)) {
         PlaybackStepLambda step;
         switch (this.mode) {
            case 0:
               // Mode 0 builds the step with variant code 2, and any other mode uses code 3. The
               // same text is passed in both cases.
               step = new PlaybackStepLambda(value, null, 2);
               break;
            default:
               step = new PlaybackStepLambda(value, null, 3);
               break;
         }
         // An empty extra context means the coroutine runs with the scope's own context, and the
         // default start schedules it right away.
         kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, step);
      }
      return Unit.INSTANCE;
   }
}
