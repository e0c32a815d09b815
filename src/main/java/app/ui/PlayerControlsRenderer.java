/*
 * Captures every argument of SubtitleSelectorDialog so the dialog can be composed later as a
 * function of the Composer and an Integer that is read but not used.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alderel.AIPodcast.data.models.AudioLanguage;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PlayerControlsRenderer implements Function2 {
    public final List subtitles;
    public final EpisodeSelection scope;
    public final Set selectedIds;
    /**
     * May be null, as the boxed type allows; it is forwarded as is.
     */
    public final Integer highlightedIndex;
    /**
     * position and duration are forwarded unchanged, with no range check here.
     */
    public final double position;
    public final double duration;
    public final AudioLanguage language;
    public final Function0 onDismiss;
    public final Function1 onSelect;
    /**
     * The caller's flags; invoke sets the lowest bit and passes them through updateChangedFlags
     * before the call.
     */
    public final int changed;

    public PlayerControlsRenderer(List list, EpisodeSelection navBackStackEntryScope, Set set, Integer num, double d, double d2, AudioLanguage audioLanguage, Function0 function0, Function1 function1, int i) {
        this.subtitles = list;
        this.scope = navBackStackEntryScope;
        this.selectedIds = set;
        this.highlightedIndex = num;
        this.position = d;
        this.duration = d2;
        this.language = audioLanguage;
        this.onDismiss = function0;
        this.onSelect = function1;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        ShareImageComponents.SubtitleSelectorDialog(this.subtitles, this.scope, this.selectedIds, this.highlightedIndex, this.position, this.duration, this.language, this.onDismiss, this.onSelect, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
