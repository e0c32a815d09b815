/*
 * Replays one of three composable calls, ShareBottomActions, PodcastListContent or ChartsGrid,
 * from arguments captured at construction. Each constructor fixes kind and reuses the same generic
 * fields, so what a field means depends on kind. invoke casts the fields back and passes the saved
 * change bits, with the lowest bit set, through updateChangedFlags.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.ui.search.PodcastListScreenKt;
import app.ui.topcharts.TopChartsScreenKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentDispatcher implements Function2 {
    /**
     * Takes the value 0, 1 or 2 and is set only by the constructors. invoke routes 0 and 1
     * explicitly and sends every other value to ChartsGrid.
     */
    public final int kind;
    /**
     * Untyped slots whose types depend on kind: for kind 1, second and third hold Function1
     * callbacks, and for kind 0 they hold Function0 callbacks.
     */
    public final Object first, second, third;
    public final boolean flagA, flagB;
    public final Function0 onA, onB;
    public final Function1 onC;
    public final int changedBits;

    // Arguments for ChartsGrid.
    public ScreenContentDispatcher(Modifier modifier, List podcasts, boolean loading,
            String error, boolean isSearching, Function0 onRetry, Function0 onLoadMore,
            Function1 onPodcastClick, int composableChangedBits) {
        // first carries the Modifier and third carries the error text, matching the casts in the
        // default branch.
        kind = 2;
        first = modifier; second = podcasts; flagA = loading; third = error;
        flagB = isSearching; onA = onRetry; onB = onLoadMore; onC = onPodcastClick;
        changedBits = composableChangedBits;
    }

    // Arguments for PodcastListContent.
    public ScreenContentDispatcher(List charts, boolean loading, boolean isSearching,
            Function0 onErrorRetry, Function1 onEpisodeClick, Function0 onRefresh,
            Function1 onPodcastClick, Function1 onShowCountryDialog, int composableChangedBits) {
        // onC here is the episode click handler, while the podcast click and country dialog
        // callbacks are stored in second and third.
        kind = 1;
        first = charts; flagA = loading; flagB = isSearching; onA = onErrorRetry; onC = onEpisodeClick;
        onB = onRefresh; second = onPodcastClick; third = onShowCountryDialog;
        changedBits = composableChangedBits;
    }

    // Arguments for ShareBottomActions.
    public ScreenContentDispatcher(boolean enabled, boolean selectMode, EpisodeSelection episodeLanguage,
            Function1 onLanguageChange, Function0 onSelectToggle, Function0 onGenerate,
            Function0 onShare, Function0 onCopy, int composableChangedBits) {
        // For kind 0, first holds the EpisodeSelection, and onShare and onCopy go in second and
        // third.
        kind = 0;
        flagA = enabled; flagB = selectMode; first = episodeLanguage; onC = onLanguageChange;
        onA = onSelectToggle; onB = onGenerate; second = onShare; third = onCopy;
        changedBits = composableChangedBits;
    }

    /**
     * The parameter named changedBits is the caller's flags and shadows the field, so the saved
     * bits must be read as this.changedBits.
     */
    @Override
    public Object invoke(Object composer, Object changedBits) {
        switch (kind) {
            case 0:
                ShareImageComponents.ShareBottomActions(flagA, flagB, (EpisodeSelection) first,
                        onC, onA, onB, (Function0) second, (Function0) third,
                        (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 1:
                PodcastListScreenKt.PodcastListContent((List) first, flagA, flagB, onA, onC, onB,
                        (Function1) second, (Function1) third, (Composer) composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            default:
                // Any kind other than 0 and 1 goes to ChartsGrid.
                TopChartsScreenKt.ChartsGrid((Modifier) first, (List) second, flagA, (String) third,
                        flagB, onA, onB, onC, (Composer) composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
        }
    }
}
