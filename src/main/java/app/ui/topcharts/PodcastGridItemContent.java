/*
 * Renders one cell of a lazy grid of top podcasts. It takes the grid scope, item index, composer
 * and change flags. When enabled, it launches a load-more effect for cells near the end of the
 * loaded list, then draws a ranked card whose click callback is remembered per podcast.
 */
package app.ui.topcharts;

import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.ui.Modifier;

import com.alderel.AIPodcast.data.models.TopPodcast;

import app.ui.SegmentActionLambda;
import app.ui.components.JavaComposables;
import app.ui.compose.CoroutineLambda;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.ranges.RangesKt;

public final class PodcastGridItemContent implements Function4 {
    public final List podcasts;
    public final boolean loadMoreEnabled;
    public final List loadedPodcasts;
    public final Function0 onLoadMore;
    public final Function1 onPodcastClick;

    public PodcastGridItemContent(List podcasts, boolean loadMoreEnabled, List loadedPodcasts, Function0 onLoadMore, Function1 onPodcastClick) {
        this.podcasts = podcasts;
        this.loadMoreEnabled = loadMoreEnabled;
        this.loadedPodcasts = loadedPodcasts;
        this.onLoadMore = onLoadMore;
        this.onPodcastClick = onPodcastClick;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
        LazyGridItemScope itemsIndexed = (LazyGridItemScope)p1;
        int index = ((Number)p2).intValue();
        Composer composer = (Composer)p3;
        int changed = ((Number)p4).intValue();
        // Bits 6 track the scope argument: 4 means changed and 2 means unchanged, filled in only
        // when the caller left them unknown.
        if ((changed & 6) == 0) {
            changed |= composer.changed(itemsIndexed) ? 4 : 2;
        }
        // Bits 48 do the same for the index, with 32 meaning changed and 16 meaning unchanged.
        if ((changed & 48) == 0) {
            changed |= composer.changed(index) ? 32 : 16;
        }
        // The body is skipped only when the masked flags equal 146: scope and index unchanged (2
        // and 16), bit 128 set and bit 1 clear.
        if (composer.shouldExecute((changed & 147) != 146, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1942245546, changed, -1, "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:576)");
            }
            // The podcast comes from podcasts, while the threshold below is measured on
            // loadedPodcasts.
            TopPodcast podcast = (TopPodcast)this.podcasts.get(index);
            // Each branch opens its own replace group with a distinct key, so the composer sees
            // matching start/end pairs whichever path runs.
            composer.startReplaceGroup(-1304421517);
            if (this.loadMoreEnabled) {
                composer.startReplaceGroup(-1304415783);
                // Marks the last ten loaded items. With 25 loaded the threshold is 15, so indexes
                // 15 to 24 trigger loading; with 6 loaded it clamps to 0 and every item does.
                int threshold = RangesKt.coerceAtLeast(this.loadedPodcasts.size() - 10, 0);
                if (index >= threshold) {
                    composer.startReplaceGroup(-1304277833);
                    Integer key = index;
                    Function0 onLoadMore = this.onLoadMore;
                    // Shifts the index's change bits (32/16) down into the first-argument slot
                    // (4/2), because the index is the effect key.
                    int effectFlags = changed >> 3 & 14;
                    boolean loadMoreChanged = composer.changed(onLoadMore);
                    Object rememberedEffect = composer.rememberedValue();
                    // The effect lambda is rebuilt only when onLoadMore changes or nothing is
                    // remembered yet, so recompositions reuse it.
                    if (loadMoreChanged || rememberedEffect == Composer.Companion.getEmpty()) {
                        CoroutineLambda coroutineLambda = new CoroutineLambda(onLoadMore, null, 5);
                        composer.updateRememberedValue(coroutineLambda);
                        rememberedEffect = coroutineLambda;
                    }
                    // The effect is keyed on the index, so it starts once per qualifying cell and
                    // restarts only if that cell's index changes.
                    EffectsKt.LaunchedEffect(key, (Function2) rememberedEffect, composer, effectFlags);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(-1304136566);
                    composer.endReplaceGroup();
                }
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-1304122678);
                composer.endReplaceGroup();
            }
            // Ranks are one-based: index 0 is shown as rank 1.
            int rank = index + 1;
            Modifier modifier = JavaComposables.padding(Modifier.Companion, 3);
            Function1 onPodcastClick = this.onPodcastClick;
            // The click lambda is rebuilt when either the handler or the podcast changes, keeping
            // the click bound to the podcast now shown.
            boolean clickChanged = composer.changed(onPodcastClick) | composer.changed(podcast);
            Object rememberedClick = composer.rememberedValue();
            if (clickChanged || rememberedClick == Composer.Companion.getEmpty()) {
                SegmentActionLambda segmentActionLambda = new SegmentActionLambda(6, onPodcastClick, podcast);
                composer.updateRememberedValue(segmentActionLambda);
                rememberedClick = segmentActionLambda;
            }
            TopChartsScreenKt.TopPodcastCard(podcast, rank, modifier, (Function0) rememberedClick, composer, 384);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Nothing changed, so the composer reuses the cell's previous output.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
