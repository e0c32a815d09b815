/*
 * Holds the arguments of one PlaybackSliderUtils.ProgressSlider call and replays that call when
 * invoke runs with a Composer. The arguments are the value, two callbacks, modifier, value range,
 * enabled flag and flag bits.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.ClosedFloatingPointRange;

public final class SliderUpdateScope implements Function2 {
    public final int $$changed;
    /**
     * $$default is passed through unchanged, so parameters that the first call left at their
     * defaults keep those defaults on the replay.
     */
    public final int $$default;
    public final boolean $enabled;
    public final Function0 $onValueChangeFinished;
    public final Modifier $modifier;
    public final Function1 $onValueChange;
    public final float $value;
    public final ClosedFloatingPointRange $valueRange;

    public SliderUpdateScope(float value, Function1 onValueChange, Function0 onValueChangeFinished, Modifier modifier, ClosedFloatingPointRange valueRange, boolean enabled, int changed, int defaults) {
        this.$value = value;
        this.$onValueChange = onValueChange;
        this.$onValueChangeFinished = onValueChangeFinished;
        this.$modifier = modifier;
        this.$valueRange = valueRange;
        this.$enabled = enabled;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // updateChangedFlags is applied to the captured changed bits with bit 0 set, so the
        // restarted slider runs instead of skipping. The changed argument given to invoke is not
        // used.
        PlaybackSliderUtils.ProgressSlider(this.$value, this.$onValueChange, this.$onValueChangeFinished, this.$modifier, this.$valueRange, this.$enabled, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
