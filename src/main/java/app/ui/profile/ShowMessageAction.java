/*
 * Callback that starts a message-related coroutine only when there is text to show. A null or
 * blank message does nothing; otherwise it launches a PlaybackStepLambda in the captured scope
 * with the message and a mode number, 5 for variant 0 and 6 for any other variant. invoke returns
 * as soon as the coroutine is scheduled.
 */
package app.ui.profile;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import app.playback2.PlaybackStepLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ShowMessageAction implements Function0 {
    // selects which of the merged lambda bodies runs
    public final int variant;
    public final String message;

    public final CoroutineScope scope;
    public ShowMessageAction(String message, CoroutineScope scope, int variant) {  this.variant = variant; this.message = message;
        this.scope = scope; }
    @Override public Object invoke() {
        switch (variant) {

            case 0:
                // isBlank treats whitespace-only text like empty, so "  " launches nothing.
                if (message != null && !StringsKt.isBlank(message)) {
                    // EmptyCoroutineContext adds nothing, so the coroutine runs with the scope's
                    // own context; DEFAULT schedules it at once, and cancelling the scope cancels
                    // it.
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PlaybackStepLambda(this.message, null, 5));
                }
                return Unit.INSTANCE;
            // default covers every variant other than 0, so only 0 selects mode 5.
            default:
                if (message != null && !StringsKt.isBlank(message)) {
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PlaybackStepLambda(this.message, null, 6));
                }
                return Unit.INSTANCE;
        }
    }
}
