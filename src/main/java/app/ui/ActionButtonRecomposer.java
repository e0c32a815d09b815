/*
 * Each call of invoke with a Composer re-runs the PlaybackTopBar composable with the thirteen
 * values captured at construction, then returns Unit. invoke passes them back in the constructor's
 * order, not the field declaration order. Any change to PlaybackTopBar's parameter list therefore
 * has to be mirrored in both the constructor and the call.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionButtonRecomposer implements Function2 {
    public final Function0 onClick;
    public final boolean isEnabled;
    public final Modifier modifier;
    public final OffsetLayerHolder iconState;
    public final boolean isSelected;
    public final Function0 onSecondaryClick;
    public final boolean isLoading;
    public final long durationMillis;
    public final Function2 content;
    public final int changeFlags;
    public final Function0 onTertiaryClick;
    public final Function0 onLongClick;
    public final int changeFlags1;

    public ActionButtonRecomposer(Function0 onClick, long durationMillis, boolean isEnabled, boolean isSelected, boolean isLoading, Function0 onLongClick, Function0 onSecondaryClick, Function0 onTertiaryClick, Modifier modifier, OffsetLayerHolder iconState, Function2 content, int changeFlags, int changeFlags1) {
        this.onClick = onClick;
        this.durationMillis = durationMillis;
        this.isEnabled = isEnabled;
        this.isSelected = isSelected;
        this.isLoading = isLoading;
        this.onLongClick = onLongClick;
        this.onSecondaryClick = onSecondaryClick;
        this.onTertiaryClick = onTertiaryClick;
        this.modifier = modifier;
        this.iconState = iconState;
        this.content = content;
        this.changeFlags = changeFlags;
        this.changeFlags1 = changeFlags1;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // changeFlags | 1 sets bit 0. PlaybackBodyContent and SpeedLabelText hand that bit to
        // shouldExecute as its force flag, so the redraw is not skipped; for example, flags of 6
        // become 7 before conversion. The second flags word is passed on without that bit, and
        // invoke's second argument is ignored.
        PlaybackToolbarKt.PlaybackTopBar(onClick, durationMillis, isEnabled, isSelected, isLoading, onLongClick, onSecondaryClick, onTertiaryClick, modifier, iconState, content, composer, RecomposeScopeImplKt.updateChangedFlags(changeFlags | 1), RecomposeScopeImplKt.updateChangedFlags(changeFlags1));
        return Unit.INSTANCE;
    }
}
