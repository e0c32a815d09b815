/*
 * Replays one of two settings toggle rows when its Compose scope restarts. variant 0 reruns
 * settingsToggleDescriptionItem and every other value reruns settingsToggleItem, both with the
 * stored checked value, change callback and a mask built from changed with the low bit set.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ToggleComposable implements Function2 {
    public final boolean checked;
    public final Function1 onCheckedChange;
    public final int changed;
    // selects which of the merged lambda bodies runs
    public final int variant;
    /**
     * The last argument is the variant, after changed, so swapping the two integers at a call site
     * would pick the wrong row and corrupt the mask.
     */
    public ToggleComposable(boolean checked, Function1 onCheckedChange, int changed, int i) {
        this.variant = i;
        this.checked = checked;
        this.onCheckedChange = onCheckedChange;
        this.changed = changed;
    }
    @Override
    public Object invoke(Object composer, Object flags) {
        int index = this.variant;
        Composer c = (Composer) composer;
        ((Integer) flags).intValue();
        // Only 0 is matched explicitly; any other variant, including a negative one, falls to
        // default and draws the plain toggle row.
        switch (index) {
            case 0:
                 {
                    int changedInput = changed | 1;

                    SettingsScreenKt.settingsToggleDescriptionItem(checked, this.onCheckedChange, c, RecomposeScopeImplKt.updateChangedFlags(changedInput));
                    return Unit.INSTANCE;
                }
            default:
                 {
                    int changedInput = changed | 1;

                    // Each branch keeps its own changedInput so the two row functions get
                    // identically derived masks.
                    SettingsScreenKt.settingsToggleItem(checked, this.onCheckedChange, c, RecomposeScopeImplKt.updateChangedFlags(changedInput));
                    return Unit.INSTANCE;
                }
        }
    }
}
