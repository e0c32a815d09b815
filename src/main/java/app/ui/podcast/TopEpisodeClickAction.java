/*
 * Click handler that converts the captured PodcastEpisode and Podcast to a TopEpisode and passes
 * it to onEpisode with PlaybackSource.UNKNOWN.
 */
package app.ui.podcast;

import app.playback2.PlaybackSource;

import com.alderel.AIPodcast.data.models.Podcast;
import com.alderel.AIPodcast.data.models.PodcastEpisode;
import com.alderel.AIPodcast.data.models.TopEpisode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TopEpisodeClickAction implements Function0 {
    // Distinguishes the call sites sharing this class; both run the same action.
    public final int kind;
    /**
     * Receives the episode and its playback source; its return value is ignored, and invoke
     * returns Unit.
     */
    public final Function2 onEpisode;
    public final PodcastEpisode episode;
    public final Podcast podcast;

    public TopEpisodeClickAction(Function2 onEpisode, PodcastEpisode podcastEpisode, Podcast podcast, int kind) {
        this.kind = kind;
        this.onEpisode = onEpisode;
        this.episode = podcastEpisode;
        this.podcast = podcast;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // toTopEpisode is called again on every click rather than once at construction.
                TopEpisode topEpisode = PodcastDetailScreen.toTopEpisode(this.episode, this.podcast);
                PlaybackSource source = PlaybackSource.UNKNOWN;
                this.onEpisode.invoke(topEpisode, source);
                break;
            // Other kinds take the same path as kind 0.
            default:
                TopEpisode otherTopEpisode = PodcastDetailScreen.toTopEpisode(this.episode, this.podcast);
                PlaybackSource otherSource = PlaybackSource.UNKNOWN;
                this.onEpisode.invoke(otherTopEpisode, otherSource);
                break;
        }
        return Unit.INSTANCE;
    }
}
