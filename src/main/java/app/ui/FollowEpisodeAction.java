/*
 * Handles a follow or unfollow tap on an episode. It checks the request, picks a playback-history
 * record to act on, and then shows a toast, ignores the tap, or launches a FollowPodcastAction
 * coroutine in the given scope. When the first check fails, it instead sets the login prompt.
 * Every argument is captured once at construction, so the plain booleans reflect the moment the
 * lambda was built. The MutableState fields are the only live links back to the screen.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import app.podcast.repository.PodcastRepository3;

import com.alderel.AIPodcast.data.models.PlaybackHistoryMappersKt;
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast;
import com.alderel.AIPodcast.data.models.TopEpisode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class FollowEpisodeAction implements Function0 {

    public final boolean isFollowRequest;

    public final String podcastId;
    public final TopEpisode episode;
    public final String episodeId;
    public final Context context;
    /**
     * A plain boolean copied at construction, not a live state read; it only changes when a new
     * instance is built.
     */
    public final boolean isProcessing;
    public final CoroutineScope coroutineScope;
    public final MutableState loginPromptState;
    public final MutableState playbackHistoryState;
    public final State cachedHistory;
    public final PodcastRepository3 repository;
    public final boolean isFollowedNow;
    public final MutableState followState;

    public FollowEpisodeAction(boolean isFollowRequest, String podcastId, TopEpisode episode, String episodeId, Context context, boolean isProcessing, CoroutineScope coroutineScope, MutableState loginPromptState, MutableState playbackHistoryState, State cachedHistory, PodcastRepository3 repository, boolean isFollowedNow, MutableState followState) {
        this.isFollowRequest = isFollowRequest;
        this.podcastId = podcastId;
        this.episode = episode;
        this.episodeId = episodeId;
        this.context = context;
        this.isProcessing = isProcessing;
        this.coroutineScope = coroutineScope;
        this.loginPromptState = loginPromptState;
        this.playbackHistoryState = playbackHistoryState;
        this.cachedHistory = cachedHistory;
        this.repository = repository;
        this.isFollowedNow = isFollowedNow;
        this.followState = followState;
    }

    @Override
    public final Object invoke() {
        // If this check fails, including a null or blank podcastId or isFollowRequest being false,
        // the tap goes to the login-prompt branch at the bottom, not to the toast.
        if (this.isFollowRequest && this.podcastId != null && !StringsKt.isBlank(this.podcastId)) {
            // History is looked up in order: the live state first, then the cached state, then a
            // record mapped from the episode. The result can still be null, and the next check
            // handles that.
            PlaybackHistoryPodcast playbackHistoryPodcast = (PlaybackHistoryPodcast) this.playbackHistoryState.getValue();
            if (playbackHistoryPodcast == null) {
                playbackHistoryPodcast = (PlaybackHistoryPodcast) this.cachedHistory.getValue();
                if (playbackHistoryPodcast == null) {
                    playbackHistoryPodcast = PlaybackHistoryMappersKt.toPlaybackHistoryPodcast(this.episode);
                }
            }
            String episodeId = this.episodeId;
            Context context = this.context;
            // A missing episode id or history record shows a short toast and launches nothing; a
            // duration of 0 is Toast.LENGTH_SHORT.
            if (episodeId == null || StringsKt.isBlank(episodeId) || playbackHistoryPodcast == null) {
                Toast.makeText(context, "暂时无法获取节目详情，无法关注/取消关注", 0).show();
            } else if (this.isProcessing) {
                // A follow request is already running; ignore the click.
            } else {
                FollowPodcastAction followPodcastAction = new FollowPodcastAction(this.repository, this.episode, playbackHistoryPodcast, context, this.isFollowedNow, this.playbackHistoryState, this.followState);
                // Launched with an empty extra context and default start, so it runs in the
                // scope's own context; invoke returns before the follow work finishes.
                BuildersKt.launch(this.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, followPodcastAction);
            }
        } else {
            // Reached whenever the first check fails; writes true into loginPromptState through
            // PlaybackScreenKt.writeBoolean.
            PlaybackScreenKt.writeBoolean(this.loginPromptState, true);
        }
        return Unit.INSTANCE;
    }
}
