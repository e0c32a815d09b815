/*
 * Re-runs PlaybackMoreMenuKt.PlaybackMenuRow each time it is invoked with a composer, using the
 * text, icon, flags and click callback captured at construction.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MenuItemUpdateScope implements Function2 {

    public final String text;
    public final ImageVector icon;
    public final boolean enabled;
    public final Boolean checked;
    public final Function0 onClick;
    public final int changedFlags;
    public final int changedFlags2;

    public MenuItemUpdateScope(String text, ImageVector icon, boolean enabled, Boolean checked, Function0 onClick, int changedFlags, int changedFlags2) {
        this.text = text;
        this.icon = icon;
        this.enabled = enabled;
        this.checked = checked;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) ((Integer) obj2)).intValue();
        // The int argument is unboxed and dropped, and the stored flags are used instead. The |1
        // sets bit 0, the bit Compose reads as a forced recomposition, and then updateChangedFlags
        // adjusts the flags for the restarted call.
        int updateChangedFlags = this.changedFlags | 1;
        String text = this.text;
        ImageVector icon = this.icon;
        boolean enabled = this.enabled;
        Boolean checked = this.checked;
        Function0 onClick = this.onClick;
        // Unlike the first word, changedFlags2 is passed through unchanged, so it must already be
        // in the form PlaybackMenuRow expects.
        PlaybackMoreMenuKt.PlaybackMenuRow(text, icon, enabled, checked, onClick, composer, RecomposeScopeImplKt.updateChangedFlags(updateChangedFlags), this.changedFlags2);
        return Unit.INSTANCE;
    }
}
