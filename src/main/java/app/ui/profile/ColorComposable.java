/*
 * Captures one calendarLevelFill call's two colors and flag mask so a scope restart can replay it.
 * invoke ignores the flag argument it is handed, sets the low bit on the stored mask and repeats
 * the call with the same colors.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Restart lambda that recomposes {@link ListeningDurationComponents#calendarLevelFill}. */
public final class ColorComposable implements Function2 {
    public final long color; public final long backgroundColor; public final int changed;
    public ColorComposable(long color, long backgroundColor, int changed) { this.color = color; this.backgroundColor = backgroundColor; this.changed = changed; }
    @Override public Object invoke(Object composer, Object flags) { Composer c = (Composer) composer; ((Integer) flags).intValue();
        // the low bit forces the restarted call to recompose
        int changedInput = changed | 1;

        // The passed-in composer, not a stored one, is used, so the replay belongs to whichever
        // composition triggers the restart.
        ListeningDurationComponents.calendarLevelFill(color, backgroundColor, c, RecomposeScopeImplKt.updateChangedFlags(changedInput)); return Unit.INSTANCE; }
}
