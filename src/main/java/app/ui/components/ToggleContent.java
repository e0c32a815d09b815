/*
 * Restart callback that replays a PodcastQuickFollowButtonKt.FollowIconButton call with the six
 * arguments captured at construction. The flags it passes on come from the stored changedFlags
 * with bit 0 set, so the replay is forced to run, and not from the changed argument Compose
 * supplies.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleContent implements Function2 {
    public final boolean isEnabled;
    public final boolean isSelected;
    public final PodcastQuickFollowButtonMetrics style;
    public final long color;
    public final Modifier modifier;
    public final Function0 onClick;
    /**
     * $changed bits of the original call; for example, 4 becomes 5 once the force bit is ORed in.
     */
    public final int changedFlags;

    public ToggleContent(boolean isEnabled, boolean isSelected, PodcastQuickFollowButtonMetrics style, long color, Modifier modifier, Function0 onClick, int changedFlags) {
        this.isEnabled = isEnabled;
        this.isSelected = isSelected;
        this.style = style;
        this.color = color;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        boolean isEnabled = this.isEnabled;
        boolean isSelected = this.isSelected;
        PodcastQuickFollowButtonMetrics style = this.style;
        long color = this.color;
        Modifier modifier = this.modifier;
        Function0 onClick = this.onClick;
        // Argument order must match FollowIconButton's parameter list, with the composer placed
        // just before these flags.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PodcastQuickFollowButtonKt.FollowIconButton(isEnabled, isSelected, style, color, modifier, onClick, composer, flags);
        return Unit.INSTANCE;
    }
}
