/*
 * Handler for the update prompt's upgrade action. It always opens the upgrade link for the
 * decision first; then, only when the upgrade is not forced, it records the popup as shown through
 * UpdateManager and clears the shared state to null. Both variant values follow these same steps.
 */
package app.ui.profile;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.alderel.AIPodcast.data.models.AppUpdateDecision;

import app.login.HomeScreenKt;

import app.compose.runtime.UpdateManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UpdateDialogAction implements Function0 {
    // selects which of the merged lambda bodies runs
    public final int variant;
    public final Context context;
    public final AppUpdateDecision decision;
    public final MutableState state;
    public UpdateDialogAction(Context context, AppUpdateDecision decision, MutableState state, int variant) {  this.variant = variant; this.context = context;
        this.decision = decision; this.state = state; }
    @Override public Object invoke() {
        switch (variant) {

            default:
                // The link opens before any state change, so even a forced upgrade opens it while
                // leaving the state untouched.
                HomeScreenKt.openUpgradeLink(context, decision);
                // For a forced decision the popup is not recorded and the state keeps the
                // decision.
                if (!decision.getForceUpgrade()) {
                    UpdateManager.INSTANCE.markPopupShown(decision);
                    MutableState error_state = this.state;
                    // Null is written only after markPopupShown, so the decision is already
                    // recorded when its state is cleared.
                    error_state.setValue(null);
                }
                return Unit.INSTANCE;
            case 1:
                HomeScreenKt.openUpgradeLink(context, decision);
                if (!decision.getForceUpgrade()) {
                    UpdateManager.INSTANCE.markPopupShown(decision);
                    MutableState error_state2 = this.state;
                    error_state2.setValue(null);
                }
                return Unit.INSTANCE;
        }
    }
}
