/*
 * Lets the Compose runtime rerun one durationValue call, which draws a duration with a given color
 * and text style, when its scope restarts. invoke ignores the incoming flags, builds the mask from
 * the stored changed value with its low bit set, and calls durationValue again.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Restart lambda that recomposes {@link ListeningDurationComponents#durationValue}. */
public final class StyledTextComposable implements Function2 {
    /**
     * duration is held as a long and passed on unchanged; its unit is whatever durationValue
     * expects.
     */
    public final long duration; public final long color; public final TextStyle style; public final int changed;
    public StyledTextComposable(long duration, long color, TextStyle style, int changed) { this.duration = duration; this.color = color; this.style = style; this.changed = changed; }
    @Override public Object invoke(Object composer, Object flags) { Composer c = (Composer) composer; ((Integer) flags).intValue();
        // the low bit forces the restarted call to recompose
        int changedInput = changed | 1;

        ListeningDurationComponents.durationValue(duration, color, style, c, RecomposeScopeImplKt.updateChangedFlags(changedInput)); return Unit.INSTANCE; }
}
