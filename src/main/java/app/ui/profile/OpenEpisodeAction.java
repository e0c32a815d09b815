/*
 * Callback that starts playing a saved episode. It converts the SavedEpisode to a TopEpisode with
 * toTopEpisode and passes that to onPlay together with PlaybackSource.UNKNOWN; both variant values
 * take this same path.
 */
package app.ui.profile;

import com.alderel.AIPodcast.data.models.SavedEpisode;
import com.alderel.AIPodcast.data.models.TopEpisode;

import app.playback2.PlaybackSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class OpenEpisodeAction implements Function0 {
    // selects which of the merged lambda bodies runs
    public final int variant;
    public final Function2 onPlay;
    public final SavedEpisode episode;
    public OpenEpisodeAction(Function2 onPlay, SavedEpisode episode, int variant) {  this.variant = variant; this.onPlay = onPlay; this.episode = episode; }
    @Override public Object invoke() { switch (variant) { default:
        TopEpisode topEpisode = SavedFavoritesScreensKt.toTopEpisode(episode);
        // The source is always UNKNOWN here, so the playback layer cannot tell this entry point
        // apart from others that pass UNKNOWN.
        onPlay.invoke(topEpisode, PlaybackSource.UNKNOWN);
        return Unit.INSTANCE; case 1:
        TopEpisode topEpisode2 = SavedFavoritesScreensKt.toTopEpisode(episode);
        onPlay.invoke(topEpisode2, PlaybackSource.UNKNOWN);
        return Unit.INSTANCE;
    } }
}
