/*
 * Captures the arguments of one PodcastDetailScreen.followActionButton call so the Compose runtime
 * can run it again on recomposition, supplying only a fresh composer.
 */
package app.ui.podcast;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alderel.AIPodcast.data.models.Podcast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PodcastEpisodeRowContent implements Function2 {
    public final Podcast podcast;
    public final boolean isSelected;
    public final boolean isPlaying;
    public final boolean isDownloaded;
    public final Function0 onClick;
    public final int changeFlags;

    public PodcastEpisodeRowContent(Podcast podcast, boolean isSelected, boolean isPlaying, boolean isDownloaded, Function0 onClick, int changeFlags) {
        this.podcast = podcast;
        this.isSelected = isSelected;
        this.isPlaying = isPlaying;
        this.isDownloaded = isDownloaded;
        this.onClick = onClick;
        this.changeFlags = changeFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The incoming flags are unboxed and discarded. Instead, the stored changeFlags, with the
        // force value 1 OR-ed in, go through updateChangedFlags, so the rerun is not skipped.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changeFlags | 1);
        PodcastDetailScreen.INSTANCE.followActionButton(this.podcast, this.isSelected, this.isPlaying, this.isDownloaded, this.onClick, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
