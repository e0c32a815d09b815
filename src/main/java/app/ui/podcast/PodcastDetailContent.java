/*
 * Captures every argument of one PodcastDetailScreen.EpisodeSectionHeader call so the Compose
 * runtime can run that call again with the same values when it recomposes the scope. Only the
 * composer arrives fresh through invoke; the stored fields supply everything else.
 */
package app.ui.podcast;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PodcastDetailContent implements Function2 {
    public final EpisodeFilter podcast;
    public final String title;
    public final boolean isExpanded;
    public final Function1 onToggle;
    public final EpisodesTranslationUiState episodes;
    public final boolean isLoading;
    public final Function1 onRefresh;
    public final Function1 onBack;
    public final Function0 onShare;
    public final Modifier modifier;
    /**
     * These are the change flags from the original call. OR-ing in 1 before updateChangedFlags
     * marks the rerun as forced, so the callee does not skip it.
     */
    public final int changeFlags;

    public PodcastDetailContent(EpisodeFilter episodeFilter, String title, boolean isExpanded, Function1 onToggle, EpisodesTranslationUiState episodesTranslationUiState, boolean isLoading, Function1 onRefresh, Function1 onBack, Function0 onShare, Modifier modifier, int changeFlags) {
        this.podcast = episodeFilter;
        this.title = title;
        this.isExpanded = isExpanded;
        this.onToggle = onToggle;
        this.episodes = episodesTranslationUiState;
        this.isLoading = isLoading;
        this.onRefresh = onRefresh;
        this.onBack = onBack;
        this.onShare = onShare;
        this.modifier = modifier;
        this.changeFlags = changeFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changeFlags | 1);
        PodcastDetailScreen.EpisodeSectionHeader(this.podcast, this.title, this.isExpanded, this.onToggle, this.episodes, this.isLoading, this.onRefresh, this.onBack, this.onShare, this.modifier, composer, updatedFlags, 0);
        return Unit.INSTANCE;
    }
}
