/*
 * Restart-style Function2 that re-runs CardMoreButton with the click handler, enabled flag, label
 * and color it captured. The runtime's changed argument is unboxed and ignored. The stored flags
 * are replayed with the low bit set to force a run, and defaultFlags is passed through unchanged,
 * so any parameter defaulted in the first call stays defaulted.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeInvokeAdapter implements Function2
{
    public final Function0 onClick;
    public final boolean enabled;
    public final String label;
    /**
     * A Compose Color packed into a long, passed through as is.
     */
    public final long color;
    public final int changed;
    public final int defaultFlags;

    public ComposeInvokeAdapter(Function0 onClick, boolean enabled, String label,
        long color, int changed, int defaultFlags)
    {
        this.onClick = onClick;
        this.enabled = enabled;
        this.label = label;
        this.color = color;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    public final Object invoke(Object composer, Object changed)
    {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        CardMoreButtonKt.CardMoreButton(this.onClick,
            this.enabled, this.label, this.color, composer2,
            RecomposeScopeImplKt.updateChangedFlags(this.changed | 1),
            this.defaultFlags);
        return Unit.INSTANCE;
    }
}
