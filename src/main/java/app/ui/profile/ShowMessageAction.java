package app.ui.profile;

import app.common.coroutines.i0;

import app.common.coroutines.CoroutineLauncher;
import app.playback2.PlaybackStepLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * Both variants launch the same kind of step with the held message on scope and differ only in the
 * integer given to PlaybackStepLambda.
 */
public final class ShowMessageAction implements Function0 {
    // selects which of the merged lambda bodies runs
    public final int variant;
    public final String message;

    public final i0 scope;
    public ShowMessageAction(String message, i0 scope, int variant) {  this.variant = variant; this.message = message;
        this.scope = scope; }
    @Override public Object invoke() {
        switch (variant) {

            case 0:
                // Null, empty or whitespace-only messages launch nothing, so no coroutine is
                // started for them.
                if (message != null && !StringsKt.isBlank(message)) {
                    CoroutineLauncher.launch(this.scope, null, null, new PlaybackStepLambda(this.message, null, 5), 3);
                }
                return Unit.INSTANCE;
            default:
                if (message != null && !StringsKt.isBlank(message)) {
                    CoroutineLauncher.launch(this.scope, null, null, new PlaybackStepLambda(this.message, null, 6), 3);
                }
                return Unit.INSTANCE;
        }
    }
}
