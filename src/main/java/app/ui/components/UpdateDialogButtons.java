/*
 * Draws one of the update dialog's buttons, chosen by caseId: 0 gives a TextButton and any other
 * value a filled Button. Both use the same onClick and take their label from a remembered
 * composable lambda wrapping UpdateDialogButtonContent built from the payload. The text button
 * uses content variant 0 and the filled button variant 1. The body is skipped when the composer
 * reports nothing changed.
 */
package app.ui.components;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.alderel.AIPodcast.data.models.UpdateDialogPayload;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class UpdateDialogButtons implements Function2 {
    public final Function0 onClick;
    public final UpdateDialogPayload payload;
    /**
     * Only 0 is tested, so every other value draws the filled button.
     */
    public final int caseId;

    public UpdateDialogButtons(Function0 onClick, UpdateDialogPayload payload, int caseId) {
        this.caseId = caseId;
        this.onClick = onClick;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int caseId = this.caseId;
        Composer composer = (Composer) composerObject;
        int changed = (Integer) changedObject;
        switch (caseId) {
            case 0: {
                // Secondary action rendered as a text button
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-990814431, changed, -1, "com.alderel.AIPodcast.ui.components.UpdateDialog.<anonymous> (UpdateDialog.kt:37)");
                    }
                    // rememberComposableLambda keeps one lambda instance across recompositions
                    // under this key and updates its block, so the button receives a stable
                    // content object.
                    ComposableLambda content = ComposableLambdaKt.rememberComposableLambda(-42664188, true, new UpdateDialogButtonContent(this.payload, 0), composer, 54);
                    final Function0 onClick = this.onClick;
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, (Function3) content, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
        // Primary action rendered as a filled button
        if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(989075971, changed, -1, "com.alderel.AIPodcast.ui.components.UpdateDialog.<anonymous> (UpdateDialog.kt:31)");
            }
            // This branch has its own key and content variant 1, separate from the text-button
            // branch.
            ComposableLambda content = ComposableLambdaKt.rememberComposableLambda(-1223674861, true, new UpdateDialogButtonContent(this.payload, 1), composer, 54);
            final Function0 onClick = this.onClick;
            ButtonKt.Button(onClick, null, false, null, null, null, null, null, null, (Function3) content, composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
