/*
 * Compose callback that draws RankBadge for a stored value, reusing the change flags saved when it
 * was built.
 */
package app.ui.topcharts;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IntArgLambda implements Function2 {
    public final int value;
    public final int changed;

    public IntArgLambda(int value, int changed) {
        this.value = value;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer)p1;
        ((Integer)p2).intValue();
        // Bit 1 is ORed into the saved flags and passed through updateChangedFlags; the composer's
        // own int argument is read and dropped.
        int i = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        TopChartsScreenKt.RankBadge(this.value, composer, i);
        return Unit.INSTANCE;
    }
}
