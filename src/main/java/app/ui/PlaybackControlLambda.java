/*
 * Captures every argument of one ShareImageComponents.SubtitleSelectorBottomBar call so the bar
 * can be recomposed with them later: the selected count, start and end seconds, enabled flag and
 * four callbacks. invoke takes the Composer it is given and replays the call, passing the captured
 * changed bits with bit 0 set through updateChangedFlags. The changed argument invoke receives is
 * unboxed and ignored.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PlaybackControlLambda implements Function2 {
    public final int selectedCount;
    /**
     * startSeconds and endSeconds are passed through as given, and no ordering between them is
     * enforced here.
     */
    public final double startSeconds;
    public final double endSeconds;
    public final boolean enabled;
    public final Function1 onRangeChange;
    public final Function0 onCancel;
    public final Function0 onPreview;
    public final Function0 onConfirm;
    public final int changed;

    public PlaybackControlLambda(int selectedCount, double startSeconds, double endSeconds, boolean enabled, Function1 onRangeChange, Function0 onCancel, Function0 onPreview, Function0 onConfirm, int changed) {
        this.selectedCount = selectedCount;
        this.startSeconds = startSeconds;
        this.endSeconds = endSeconds;
        this.enabled = enabled;
        this.onRangeChange = onRangeChange;
        this.onCancel = onCancel;
        this.onPreview = onPreview;
        this.onConfirm = onConfirm;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        ShareImageComponents.SubtitleSelectorBottomBar(this.selectedCount, this.startSeconds, this.endSeconds, this.enabled, this.onRangeChange, this.onCancel, this.onPreview, this.onConfirm, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
