/*
 * Keeps every argument of one calendarDayCell call, including the click callback, so the Compose
 * runtime can redraw that cell when its scope restarts. invoke ignores the runtime's flag
 * argument, ORs the low bit into the stored mask, runs it through updateChangedFlags and repeats
 * the call with the stored values in their original order.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Restart lambda that recomposes {@link ListeningDurationComponents#calendarDayCell}. */
public final class FlaggedContentComposable implements Function2 {
    /**
     * The fields follow calendarDayCell's parameter order; the call in invoke depends on that
     * order, so adding a parameter there means adding a field and constructor argument here.
     */
    public final long color; public final float size, level; public final long fillColor, emptyColor; public final boolean selected; public final Function0 onClick; public final int changed;
    public FlaggedContentComposable(long color, float size, float level, long fillColor, long emptyColor, boolean selected, Function0 onClick, int changed) { this.color = color; this.size = size; this.level = level; this.fillColor = fillColor; this.emptyColor = emptyColor; this.selected = selected; this.onClick = onClick; this.changed = changed; }
    @Override public Object invoke(Object composer, Object flags) { Composer c = (Composer) composer; ((Integer) flags).intValue();
        // the low bit forces the restarted call to recompose
        int changedInput = changed | 1;

        ListeningDurationComponents.calendarDayCell(color, size, level, fillColor, emptyColor, selected, onClick, c, RecomposeScopeImplKt.updateChangedFlags(changedInput)); return Unit.INSTANCE; }
}
