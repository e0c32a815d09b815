/*
 * Holds the arguments of one fontScaleDialog call so the Compose runtime can run that call again
 * when its scope restarts. invoke casts the composer, reads and discards the runtime's own flag
 * argument, and calls fontScaleDialog again with the stored scale, both callbacks and a mask
 * derived from the stored changed value.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Restart lambda that recomposes {@link SettingsScreenKt#fontScaleDialog}. */
public final class ActionButtonComposable implements Function2 {
    /**
     * changed is the flag mask from the original call; invoke never uses the runtime's flags and
     * rebuilds the mask from this field instead.
     */
    public final float scale; public final Function1 onScaleChange; public final Function0 onDismiss; public final int changed;
    public ActionButtonComposable(float scale, Function1 onScaleChange, Function0 onDismiss, int changed) { this.scale = scale; this.onScaleChange = onScaleChange; this.onDismiss = onDismiss; this.changed = changed; }
    @Override public Object invoke(Object composer, Object flags) { Composer c = (Composer) composer; ((Integer) flags).intValue();
        // the low bit forces the restarted call to recompose
        int changedInput = changed | 1;

        // updateChangedFlags turns the stored mask into one valid for a restart before it reaches
        // fontScaleDialog.
        SettingsScreenKt.fontScaleDialog(scale, onScaleChange, onDismiss, c, RecomposeScopeImplKt.updateChangedFlags(changedInput)); return Unit.INSTANCE; }
}
