/*
 * Restart callback that replays DurationFormatter.UpdateDialog with the stored decision, the
 * dismiss and confirm callbacks, and the saved changed flags with bit 0 set so the call runs. Case
 * 1 and every other caseId make the identical call, so caseId does not change what is drawn.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.update.DurationFormatter;

import com.alderel.AIPodcast.data.models.AppUpdateDecision;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class UpdateDialogContent implements Function2 {
    public final AppUpdateDecision decision;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    /**
     * Original $changed bits; for example, 2 becomes 3 once ORed with 1 before updateChangedFlags.
     */
    public final int changedFlags;
    public final int caseId;

    public UpdateDialogContent(AppUpdateDecision decision, Function0 onDismiss, Function0 onConfirm, int changedFlags, int caseId) {
        this.caseId = caseId;
        this.decision = decision;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int caseId = this.caseId;
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        switch (caseId) {
            case 1: {
                DurationFormatter.UpdateDialog(this.decision, this.onDismiss, this.onConfirm, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
        DurationFormatter.UpdateDialog(this.decision, this.onDismiss, this.onConfirm, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
