/*
 * Restart callback that re-calls MiniPlayerKt.miniPlayer with a TopEpisode, two booleans, three
 * callbacks, a corner radius and a Modifier, all captured at construction. Each field is copied to
 * a local and passed in the same order, followed by the composer and the stored changed flags with
 * bit 0 set, so the replayed call is forced to run.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alderel.AIPodcast.data.models.TopEpisode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TopEpisodeItemContent implements Function2 {
    public final TopEpisode topEpisode;
    public final boolean showBadge;
    public final boolean showDivider;
    public final Function0 onPlay;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final float cornerRadius;
    public final Modifier modifier;
    /**
     * Original $changed bits; for example, 8 becomes 9 after the OR with 1.
     */
    public final int changedFlags;

    public TopEpisodeItemContent(TopEpisode topEpisode, boolean showBadge, boolean showDivider, Function0 onPlay, Function0 onClick, Function0 onLongClick, float cornerRadius, Modifier modifier, int changedFlags) {
        this.topEpisode = topEpisode;
        this.showBadge = showBadge;
        this.showDivider = showDivider;
        this.onPlay = onPlay;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.cornerRadius = cornerRadius;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        TopEpisode topEpisode = this.topEpisode;
        boolean showBadge = this.showBadge;
        boolean showDivider = this.showDivider;
        Function0 onPlay = this.onPlay;
        Function0 onClick = this.onClick;
        Function0 onLongClick = this.onLongClick;
        float cornerRadius = this.cornerRadius;
        Modifier modifier = this.modifier;
        // The only derived value. The changed argument from Compose is unboxed above, but these
        // stored flags are what miniPlayer receives.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        MiniPlayerKt.miniPlayer(topEpisode, showBadge, showDivider, onPlay, onClick, onLongClick, cornerRadius, modifier, composer, flags);
        return Unit.INSTANCE;
    }
}
