/*
 * Replays one calendarLevelCell call when its Compose scope restarts, using the color, size, level
 * and the fill and empty colors stored at creation. invoke discards the flag argument supplied by
 * the runtime, forces the low bit in the stored mask and passes the result through
 * updateChangedFlags.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Restart lambda that recomposes {@link ListeningDurationComponents#calendarLevelCell}. */
public final class SpacedContentComposable implements Function2 {
    /**
     * The values are the ones captured at the last composition; a restart never reads fresher
     * values, since it only recomposes the cell with these.
     */
    public final long color; public final float size, level; public final long fillColor, emptyColor; public final int changed;
    public SpacedContentComposable(long color, float size, float level, long fillColor, long emptyColor, int changed) { this.color = color; this.size = size; this.level = level; this.fillColor = fillColor; this.emptyColor = emptyColor; this.changed = changed; }
    @Override public Object invoke(Object composer, Object flags) { Composer c = (Composer) composer; ((Integer) flags).intValue();
        // the low bit forces the restarted call to recompose
        int changedInput = changed | 1;

        ListeningDurationComponents.calendarLevelCell(color, size, level, fillColor, emptyColor, c, RecomposeScopeImplKt.updateChangedFlags(changedInput)); return Unit.INSTANCE; }
}
