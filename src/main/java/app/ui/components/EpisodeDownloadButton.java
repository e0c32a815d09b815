/*
 * Draws one dismiss text button for an episode-download dialog, chosen by caseId: 0 for the
 * too-soon dialog and any other value for the another-download dialog. When the composer reports
 * nothing changed, the body may be skipped. Otherwise it remembers a ResetStateAction keyed on the
 * callbacks object and passes it as the button's onClick, with a shared text lambda as the label.
 * Pressing the button runs that action, which sets the matching state holder to null.
 */
package app.ui.components;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class EpisodeDownloadButton implements Function2 {
    /**
     * Shared callbacks object. Its instance identity is the key for the remembered action, so
     * passing a different object rebuilds the action.
     */
    public final EpisodeDownloadCallbacks state;
    public final int caseId;

    public EpisodeDownloadButton(EpisodeDownloadCallbacks state, int caseId) {
        this.caseId = caseId;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int caseId = this.caseId;
        Composer composer = (Composer) composerObject;
        int changed = (Integer) changedObject;
        switch (caseId) {
            case 0: {
                // When changed & 3 equals 2, nothing is reported changed and the composer may
                // skip; for example, changed = 2 gives false here, while 3 gives true. Bit 0 is
                // passed as the force flag.
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1883870029, changed, -1, "com.alderel.AIPodcast.ui.components.rememberEpisodeDownloadAction.<anonymous>.<anonymous> (EpisodeDownloadComponents.kt:231)");
                    }
                    EpisodeDownloadCallbacks state = this.state;
                    boolean changedInstance = composer.changedInstance(state);
                    Object resetStateAction = composer.rememberedValue();
                    // Remember the dismiss action until the state holder changes
                    if (changedInstance || resetStateAction == Composer.Companion.getEmpty()) {
                        // caseId 4 makes the action clear tooSoonStateHolder, matching the
                        // too-soon label used below.
                        resetStateAction = new ResetStateAction(state, 4);
                        composer.updateRememberedValue(resetStateAction);
                    }
                    ButtonKt.TextButton((Function0) resetStateAction, null, false, null, null, null, null, null, null, (Function3) EpisodeDownloadDialogLambdas.tooSoonDismissText, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
        // Every caseId other than 0 reaches this branch, which uses the same skip rule.
        if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1001893523, changed, -1, "com.alderel.AIPodcast.ui.components.rememberEpisodeDownloadAction.<anonymous>.<anonymous> (EpisodeDownloadComponents.kt:217)");
            }
            EpisodeDownloadCallbacks state = this.state;
            boolean changedInstance = composer.changedInstance(state);
            Object resetStateAction = composer.rememberedValue();
            if (changedInstance || resetStateAction == Composer.Companion.getEmpty()) {
                // caseId 3 makes the action clear anotherDownloadStateHolder, pairing with the
                // another-download dismiss label.
                resetStateAction = new ResetStateAction(state, 3);
                composer.updateRememberedValue(resetStateAction);
            }
            ButtonKt.TextButton((Function0) resetStateAction, null, false, null, null, null, null, null, null, (Function3) EpisodeDownloadDialogLambdas.anotherDownloadDismissText, composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
