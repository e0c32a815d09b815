/*
 * Renders one row of a lazily composed episode list and starts a load-more effect near the list's
 * end. The lazy list's itemsIndexed call invokes it with the item scope, the row index, the
 * composer and the change flags. It looks up the episode and remembers a click action, then draws
 * EpisodeSearchContent's result row for kind 0 or SearchScreenKt's result card for any other kind.
 * Near the tail of allEpisodes it also launches an effect built from onLoadMore. Both branches
 * keep the same order of groups, remembered values and trace calls.
 */
package app.ui.podcast;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;

import app.ui.compose.CoroutineLambda;
import app.ui.compose.EpisodeClickRunnable;
import app.ui.search.SearchScreenKt;

import com.alderel.AIPodcast.data.models.TopEpisode;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class LazyEpisodeItemContent implements Function4 {
    // Selects which row composable invoke() emits.
    public final int kind;
    /**
     * Each element is cast to TopEpisode when its row composes, so an element of another type
     * throws ClassCastException there.
     */
    public final List episodes;
    public final Function1<TopEpisode, Unit> onEpisodeClick;
    public final boolean isLoading;
    public final boolean hasMore;
    /**
     * Used only for the load-more threshold: its last index, not the size of episodes, decides
     * which rows count as near the end.
     */
    public final List<TopEpisode> allEpisodes;
    public final Function0<Unit> onLoadMore;

    public LazyEpisodeItemContent(List episodes, Function1 onEpisodeClick, boolean isLoading, boolean hasMore, List allEpisodes, Function0 onLoadMore, int kind) {
        this.kind = kind;
        this.episodes = episodes;
        this.onEpisodeClick = onEpisodeClick;
        this.isLoading = isLoading;
        this.hasMore = hasMore;
        this.allEpisodes = allEpisodes;
        this.onLoadMore = onLoadMore;
    }

    @Override
    public final Object invoke(Object scopeObj, Object indexObj, Object composerObj, Object changedObj) {
        switch (this.kind) {
            case 0:
                LazyItemScope scope = (LazyItemScope) scopeObj;
                int index = ((Number) indexObj).intValue();
                Composer composer = (Composer) composerObj;
                int flags = ((Number) changedObj).intValue();
                // Bits masked by 6 hold the scope's change state. When the caller left them
                // unknown (0), they are filled in: 4 if the scope changed, 2 if it is the same.
                if ((flags & 6) == 0) {
                    flags |= composer.changed(scope) ? 4 : 2;
                }
                // The index gets the same treatment in the bits masked by 48: 32 if changed, 16 if
                // the same.
                if ((flags & 48) == 0) {
                    flags |= composer.changed(index) ? 32 : 16;
                }
                // Skipping is possible only when flags & 147 equals 146, that is when 2 and 16
                // (scope and index the same) and 128 are set and the force value 1 is clear. For
                // example, flags 18 masks to 18, so the body runs.
                if (composer.shouldExecute((flags & 147) != 146, flags & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2039820996, flags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)");
                    }
                    TopEpisode episode = (TopEpisode) this.episodes.get(index);
                    composer.startReplaceGroup(-504420474);
                    Function1<TopEpisode, Unit> onClick = this.onEpisodeClick;
                    // The non-short-circuit | makes both changed calls record their comparison on
                    // every pass. The click action is rebuilt when the callback or the episode
                    // instance changed, or when the slot is still empty on first composition.
                    boolean clickChanged = composer.changed(onClick) | composer.changedInstance(episode);
                    Object clickAction = composer.rememberedValue();
                    if (clickChanged || clickAction == Composer.Companion.getEmpty()) {
                        clickAction = new EpisodeClickRunnable(onClick, episode, 1);
                        composer.updateRememberedValue(clickAction);
                    }
                    EpisodeSearchContent.EpisodeResultRow(episode, (Function0) clickAction, composer, 0);
                    // Request the next page once one of the last three rows is shown.
                    if (this.isLoading || !this.hasMore || index < CollectionsKt.getLastIndex(this.allEpisodes) - 2) {
                        // This empty group has its own key, so the slot layout differs from the
                        // load-more branch and remembered values do not shift when the condition
                        // flips.
                        composer.startReplaceGroup(-504077398);
                        composer.endReplaceGroup();
                    } else {
                        // Reached only when not loading, more pages exist and index ≥
                        // lastIndex(allEpisodes) − 2. With 20 entries the last index is 19, so
                        // rows 17, 18 and 19 qualify. With an empty allEpisodes the last index is
                        // −1, so every row qualifies.
                        composer.startReplaceGroup(-504185991);
                        String uuid = episode.getUuid();
                        Function0<Unit> loadMore = this.onLoadMore;
                        // The effect lambda is remembered and rebuilt only when onLoadMore
                        // changes.
                        boolean loadMoreChanged = composer.changed(loadMore);
                        Object loadMoreEffect = composer.rememberedValue();
                        if (loadMoreChanged || loadMoreEffect == Composer.Companion.getEmpty()) {
                            loadMoreEffect = new CoroutineLambda(loadMore, null, 1);
                            composer.updateRememberedValue(loadMoreEffect);
                        }
                        // The effect is keyed on the episode's uuid. It starts when this branch
                        // first composes for the row, is not restarted by recompositions with the
                        // same uuid, and is cancelled when the branch leaves composition.
                        EffectsKt.LaunchedEffect(uuid, (Function2) loadMoreEffect, composer, 0);
                        composer.endReplaceGroup();
                    }
                    composer.endReplaceGroup();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Nothing changed, so the composer keeps this group's previous output.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Card variant with the same flag handling, remembering and threshold. Only the group
            // keys, the EpisodeClickRunnable and CoroutineLambda selectors (2 and 3 instead of 1
            // and 1) and the drawn card differ.
            default:
                LazyItemScope cardScope = (LazyItemScope) scopeObj;
                int cardIndex = ((Number) indexObj).intValue();
                Composer cardComposer = (Composer) composerObj;
                int cardFlags = ((Number) changedObj).intValue();
                if ((cardFlags & 6) == 0) {
                    cardFlags |= cardComposer.changed(cardScope) ? 4 : 2;
                }
                if ((cardFlags & 48) == 0) {
                    cardFlags |= cardComposer.changed(cardIndex) ? 32 : 16;
                }
                if (cardComposer.shouldExecute((cardFlags & 147) != 146, cardFlags & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2039820996, cardFlags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)");
                    }
                    TopEpisode cardEpisode = (TopEpisode) this.episodes.get(cardIndex);
                    cardComposer.startReplaceGroup(241515436);
                    Function1<TopEpisode, Unit> cardOnClick = this.onEpisodeClick;
                    boolean cardClickChanged = cardComposer.changed(cardOnClick) | cardComposer.changedInstance(cardEpisode);
                    Object cardClickAction = cardComposer.rememberedValue();
                    if (cardClickChanged || cardClickAction == Composer.Companion.getEmpty()) {
                        cardClickAction = new EpisodeClickRunnable(cardOnClick, cardEpisode, 2);
                        cardComposer.updateRememberedValue(cardClickAction);
                    }
                    SearchScreenKt.EpisodeResultCard(cardEpisode, (Function0) cardClickAction, cardComposer, 0);
                    if (this.isLoading || !this.hasMore || cardIndex < CollectionsKt.getLastIndex(this.allEpisodes) - 2) {
                        cardComposer.startReplaceGroup(241846019);
                        cardComposer.endReplaceGroup();
                    } else {
                        cardComposer.startReplaceGroup(241714362);
                        String cardUuid = cardEpisode.getUuid();
                        Function0<Unit> cardLoadMore = this.onLoadMore;
                        boolean cardLoadMoreChanged = cardComposer.changed(cardLoadMore);
                        Object cardLoadMoreEffect = cardComposer.rememberedValue();
                        if (cardLoadMoreChanged || cardLoadMoreEffect == Composer.Companion.getEmpty()) {
                            cardLoadMoreEffect = new CoroutineLambda(cardLoadMore, null, 3);
                            cardComposer.updateRememberedValue(cardLoadMoreEffect);
                        }
                        EffectsKt.LaunchedEffect(cardUuid, (Function2) cardLoadMoreEffect, cardComposer, 0);
                        cardComposer.endReplaceGroup();
                    }
                    cardComposer.endReplaceGroup();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    cardComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
