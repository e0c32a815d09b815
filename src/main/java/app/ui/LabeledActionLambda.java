/*
 * Holds the label, modifier, enabled flag, scale, click callback and flag bits of one
 * ShareImageComponents.ShareSecondaryActionButton call, and invoke replays that call with the
 * Composer it is given. The changed argument passed to invoke is unboxed and ignored. Only the
 * captured changed value, after passing through updateChangedFlags, decides what the button
 * receives.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restarts ShareSecondaryActionButton with the captured arguments. Bit 0 is added to changed to
 * force the call; the button has no default parameters, so defaults is not passed.
 */
public final class LabeledActionLambda implements Function2 {
    public final String label;
    public final Modifier modifier;
    public final boolean enabled;
    public final float scale;
    public final Function0 onClick;
    public final int changed;
    public final int defaults;

    public LabeledActionLambda(String label, Modifier modifier, boolean enabled, float scale, Function0 onClick, int changed, int defaults) {
        this.label = label;
        this.modifier = modifier;
        this.enabled = enabled;
        this.scale = scale;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        ShareImageComponents.ShareSecondaryActionButton(this.label, this.modifier, this.enabled, this.scale, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
