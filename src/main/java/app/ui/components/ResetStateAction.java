/*
 * A no-argument callback that clears one download-dialog state holder on the callbacks object by
 * setting it to null. caseId chooses which holder.
 */
package app.ui.components;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetStateAction implements Function0 {
    public final EpisodeDownloadCallbacks state;
    public final int caseId;

    public ResetStateAction(EpisodeDownloadCallbacks state, int caseId) {
        this.caseId = caseId;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int caseId = this.caseId;
        // Each case clears the dialog state it belongs to
        switch (caseId) {
            // Case 4, and any value outside 1 to 4 such as 0, clears tooSoonStateHolder. Cases 2
            // and 3 both clear anotherDownloadStateHolder, and case 1 clears tooLongStateHolder.
            case 4: {
                this.state.tooSoonStateHolder.setValue(null);
                return Unit.INSTANCE;
            }
            case 3: {
                this.state.anotherDownloadStateHolder.setValue(null);
                return Unit.INSTANCE;
            }
            case 2: {
                this.state.anotherDownloadStateHolder.setValue(null);
                return Unit.INSTANCE;
            }
            case 1: {
                this.state.tooLongStateHolder.setValue(null);
                return Unit.INSTANCE;
            }
        }
        this.state.tooSoonStateHolder.setValue(null);
        return Unit.INSTANCE;
    }
}
