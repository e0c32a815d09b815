/*
 * Callback that closes an update prompt unless the upgrade is forced. For a non-forced decision it
 * records the popup as shown through UpdateManager, then clears the shared state to null. Both
 * variant values run the same steps.
 */
package app.ui.profile;

import androidx.compose.runtime.MutableState;

import com.alderel.AIPodcast.data.models.AppUpdateDecision;

import app.compose.runtime.UpdateManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissUpdateAction implements Function0 {
    // selects which of the merged lambda bodies runs
    public final int variant;
    public final AppUpdateDecision decision;
    public final MutableState state;
    /**
     * decision and state must be non-null, since invoke dereferences both without checks.
     */
    public DismissUpdateAction(AppUpdateDecision decision, MutableState state, int variant) {  this.variant = variant; this.decision = decision;
        this.state = state; }
    @Override public Object invoke() { switch (variant) { default:
        if (decision.getForceUpgrade()) {
            // 强制升级不可关闭
        } else {
            // Recording first means the decision is already marked when anything reading the state
            // sees it become null.
            UpdateManager.INSTANCE.markPopupShown(decision);
            MutableState error_state = this.state;
            // Setting null drops the current decision from the state; a forced decision skips
            // this, so the state keeps it.
            error_state.setValue(null);
        }
        return Unit.INSTANCE; case 1:
        if (decision.getForceUpgrade()) {
            // 强制升级不可关闭
        } else {
            UpdateManager.INSTANCE.markPopupShown(decision);
            MutableState error_state2 = this.state;
            error_state2.setValue(null);
        }
        return Unit.INSTANCE;
    } }
}
