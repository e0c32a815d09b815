/*
 * Click handler that calls onPlay when isPlaying is false and otherwise toggles the podcast's
 * follow state through FollowManager.
 */
package app.ui.podcast;

import com.alderel.AIPodcast.data.models.Podcast;

import app.follow2.FollowManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class PodcastPlayAction implements Function0 {
    public final boolean isPlaying;
    public final Function0 onPlay;
    public final Podcast podcast;
    /**
     * Captured at construction and read on each click: true unfollows and false follows, so the
     * choice reflects the state when this action was built.
     */
    public final boolean isSubscribed;

    public PodcastPlayAction(boolean isPlaying, Function0 onPlay, Podcast podcast, boolean isSubscribed) {
        this.isPlaying = isPlaying;
        this.onPlay = onPlay;
        this.podcast = podcast;
        this.isSubscribed = isSubscribed;
    }

    @Override
    public final Object invoke() {
        if (!this.isPlaying) {
            this.onPlay.invoke();
        } else {
            Podcast podcast = this.podcast;
            // A null podcast yields a null URL, so with a null podcast or a null or blank feed
            // address the click does nothing.
            String rssUrl = podcast != null ? podcast.getRssUrl() : null;
            // Following needs a feed address.
            if (rssUrl != null && !StringsKt.isBlank(rssUrl)) {
                if (this.isSubscribed) {
                    FollowManager.INSTANCE.unfollowPodcast(podcast);
                } else {
                    FollowManager.INSTANCE.followPodcast(podcast);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
