/*
 * Defers one of two podcast composables until a Composer arrives: variant 0 renders
 * PodcastSharePreviewContent, and every other variant renders podcastHeader from
 * PodcastDetailScreen. Both receive the captured podcast and callback, plus the saved flags with
 * the lowest bit set.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alderel.AIPodcast.data.models.Podcast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui.podcast.PodcastDetailScreen;

public final class PodcastItemRenderer implements Function2 {
    public final int variant;
    public final Podcast podcast;
    public final Function0 callback;
    public final int changed;

    /**
     * Mind the argument order: the flags come third and variant fourth, so (p, f, 0, 1) builds the
     * header variant with flags 0.
     */
    public PodcastItemRenderer(Podcast podcast, Function0 function0, int i, int i2) {
        this.variant = i2;
        this.podcast = podcast;
        this.callback = function0;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ShareImageComponents.PodcastSharePreviewContent(this.podcast, this.callback, composer, updateChangedFlags);
                return Unit.INSTANCE;
            // Variant 1 and the default branch make the identical call, so any non-zero variant
            // behaves the same.
            case 1:
                Composer composer2 = (Composer) obj;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PodcastDetailScreen.podcastHeader(this.podcast, this.callback, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PodcastDetailScreen.podcastHeader(this.podcast, this.callback, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
