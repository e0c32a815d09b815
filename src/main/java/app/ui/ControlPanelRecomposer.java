/*
 * Each call of invoke with a Composer re-runs the moreMenu composable with twenty-three captured
 * inputs plus three change-flag words, then returns Unit. The constructor and the call take the
 * inputs in the same order, which differs from the field declaration order. A change to moreMenu's
 * parameters must therefore be mirrored in the constructor signature and in the invoke call,
 * position by position.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.playback2.EpisodeDownloadItem;

import com.alderel.AIPodcast.data.models.OfflineDownloadPhase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ControlPanelRecomposer implements Function2 {
    public final boolean isPlaying;
    public final boolean isBuffering;
    public final boolean canSkip;
    public final EpisodeDownloadItem episodeState;
    public final OfflineDownloadPhase downloadPhase;
    public final boolean isDownloaded;
    public final boolean isFavorite;
    public final boolean showSpeed;
    public final boolean isExpanded;
    public final boolean showProgress;
    public final boolean showQueue;
    public final boolean showDownload;
    public final long progressMillis;
    public final Function0 onPlayClick;
    public final Function0 onPreviousClick;
    public final Function0 onDownloadClick;
    public final Function0 onSpeedClick;
    public final Function0 onCloseClick;
    /**
     * In the call, the two Function1 fields sit between the Function0 handlers, at argument
     * positions 17 and 18, with onSpeedClick just before them and onCloseClick just after.
     */
    public final Function1 onSeekChange;
    public final Function1 onVolumeChange;
    public final Function0 onNextClick;
    public final Function0 onQueueClick;
    public final Function0 onMoreClick;
    /**
     * Of the three flag words, layoutFlags is passed first and is the only one that gets bit 0 set
     * in invoke; changeFlags1 and changeFlags2 are only converted.
     */
    public final int layoutFlags;
    public final int changeFlags1;
    public final int changeFlags2;

    public ControlPanelRecomposer(boolean isPlaying, boolean isBuffering, boolean canSkip, OfflineDownloadPhase downloadPhase, EpisodeDownloadItem episodeState, boolean isDownloaded, boolean isFavorite, boolean showSpeed, Function0 onPlayClick, boolean isExpanded, boolean showProgress, boolean showQueue, Function0 onPreviousClick, boolean showDownload, Function0 onDownloadClick, Function0 onSpeedClick, Function1 onSeekChange, Function1 onVolumeChange, Function0 onCloseClick, Function0 onNextClick, Function0 onQueueClick, Function0 onMoreClick, long progressMillis, int layoutFlags, int changeFlags1, int changeFlags2) {
        this.isPlaying = isPlaying;
        this.isBuffering = isBuffering;
        this.canSkip = canSkip;
        this.downloadPhase = downloadPhase;
        this.episodeState = episodeState;
        this.isDownloaded = isDownloaded;
        this.isFavorite = isFavorite;
        this.showSpeed = showSpeed;
        this.onPlayClick = onPlayClick;
        this.isExpanded = isExpanded;
        this.showProgress = showProgress;
        this.showQueue = showQueue;
        this.onPreviousClick = onPreviousClick;
        this.showDownload = showDownload;
        this.onDownloadClick = onDownloadClick;
        this.onSpeedClick = onSpeedClick;
        this.onSeekChange = onSeekChange;
        this.onVolumeChange = onVolumeChange;
        this.onCloseClick = onCloseClick;
        this.onNextClick = onNextClick;
        this.onQueueClick = onQueueClick;
        this.onMoreClick = onMoreClick;
        this.progressMillis = progressMillis;
        this.layoutFlags = layoutFlags;
        this.changeFlags1 = changeFlags1;
        this.changeFlags2 = changeFlags2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // Each flag word goes through updateChangedFlags before reaching moreMenu. OR-ing 1 into
        // the first word sets the bit that the lambdas in PlaybackBodyContent and SpeedLabelText
        // pass to shouldExecute as the force flag; for example, a layoutFlags of 4 becomes 5
        // before conversion. The Composer comes from the first argument, and the second argument
        // is ignored.
        PlaybackMoreMenuKt.moreMenu(isPlaying, isBuffering, canSkip, downloadPhase, episodeState, isDownloaded, isFavorite, showSpeed, onPlayClick, isExpanded, showProgress, showQueue, onPreviousClick, showDownload, onDownloadClick, onSpeedClick, onSeekChange, onVolumeChange, onCloseClick, onNextClick, onQueueClick, onMoreClick, progressMillis, composer, RecomposeScopeImplKt.updateChangedFlags(layoutFlags | 1), RecomposeScopeImplKt.updateChangedFlags(changeFlags1), RecomposeScopeImplKt.updateChangedFlags(changeFlags2));
        return Unit.INSTANCE;
    }
}
