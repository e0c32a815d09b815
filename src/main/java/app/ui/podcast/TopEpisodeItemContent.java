/*
 * Restart lambda for two composables that share one argument shape. Kind 0 runs
 * EpisodeSearchContent.EpisodesList again, and any other kind runs HomeScreenKt.HomeEpisodeRow
 * again. Each call gets the stored arguments and a new composer.
 */
package app.ui.podcast;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.login.HomeScreenKt;

import com.alderel.AIPodcast.data.models.TopEpisode;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TopEpisodeItemContent implements Function2 {
    // Selects which composable invoke() restarts.
    public final int kind;
    /**
     * Typed Object because its meaning depends on kind: a List of episodes for kind 0, a single
     * TopEpisode otherwise. A mismatch throws ClassCastException in invoke.
     */
    public final Object episodes;
    public final boolean isLoading;
    public final boolean hasMore;
    public final Function0 onLoadMore;
    /**
     * Likewise a Function1 taking the clicked episode for kind 0, and a Function0 otherwise.
     */
    public final Function onClick;
    public final int changeFlags;

    public TopEpisodeItemContent(Object episodes, boolean isLoading, boolean hasMore, Function0 onLoadMore, Function onClick, int changeFlags, int kind) {
        this.kind = kind;
        this.episodes = episodes;
        this.isLoading = isLoading;
        this.hasMore = hasMore;
        this.onLoadMore = onLoadMore;
        this.onClick = onClick;
        this.changeFlags = changeFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.kind) {
            case 0:
                List episodes = (List) this.episodes;
                Function1<? super TopEpisode, Unit> onEpisodeClick = (Function1) this.onClick;
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                // The incoming flags are only unboxed. changeFlags, with the force value 1 OR-ed
                // in, goes through updateChangedFlags so the restarted call does not skip.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changeFlags | 1);
                EpisodeSearchContent.EpisodesList(episodes, this.isLoading, this.hasMore, this.onLoadMore, onEpisodeClick, composer, updatedFlags);
                return Unit.INSTANCE;
            // Same restart pattern for the single-episode home row.
            default:
                TopEpisode ep = (TopEpisode) this.episodes;
                Function0<Unit> onClick = (Function0) this.onClick;
                Composer itemComposer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int itemFlags = RecomposeScopeImplKt.updateChangedFlags(this.changeFlags | 1);
                HomeScreenKt.HomeEpisodeRow(ep, this.isLoading, this.hasMore, this.onLoadMore, onClick, itemComposer, itemFlags);
                return Unit.INSTANCE;
        }
    }
}
