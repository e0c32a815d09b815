/*
 * Captures the arguments of SpeedControlButton so the composable can be called again later as a
 * two-argument function taking the Composer.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableWrapper implements Function2 {
    public final float speed;
    public final Function1 onSpeedChange;
    public final Color color;
    public final int changed;
    /**
     * Passed through unchanged as the last argument of SpeedControlButton.
     */
    public final int defaults;

    public ComposableWrapper(float f, Function1 function1, Color color, int i, int i2) {
        this.speed = f;
        this.onSpeedChange = function1;
        this.color = color;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // The saved changed bits get the lowest bit set and go through updateChangedFlags before
        // the call; the Integer second argument is read only for its cast.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        PlaybackScreenKt.SpeedControlButton(this.speed, this.onSpeedChange, this.color, (Composer) obj, updateChangedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
