/*
 * Click callback with two behaviours, selected by the constructor used. The generic fields
 * subject, dependency, detail and extra hold different types in each variant, and invoke casts
 * them back. Variant 0 sets primaryState to false, then, unless flagState is true, builds a
 * PodcastCoroutine from the podcasts, repository, callback and the two other states and passes it
 * with scope to a4.m0_2.m. Variant 1 builds an EpisodeLoader from an episode, a text, a
 * saved-episodes repository and five states and hands it over the same way.
 */
package app.ui.components;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.playback2.PodcastCoroutine;
import app.podcast.repository.PodcastRepository3;
import app.podcast.repository.SavedEpisodesRepository;
import app.ui.EpisodeLoader;

import com.alderel.AIPodcast.data.models.Podcast;
import com.alderel.AIPodcast.data.models.TopEpisode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FollowClickAction implements Function0 {
    /**
     * 0 for the podcast constructor and 1 for the episode one; invoke treats any value other than
     * 0 as the episode branch.
     */
    public final int variant;
    public final a4.i0 scope;
    public final MutableState primaryState;
    public final State flagState;
    /**
     * These untyped slots are shared by both variants, so their runtime types must match the
     * variant or the casts in invoke throw ClassCastException.
     */
    public final Object subject;
    public final Object dependency;
    public final Object detail;
    public final Object extra;
    public final MutableState secondaryState;
    public final MutableState tertiaryState;

    public FollowClickAction(a4.i0 scope, MutableState primaryState, MutableState secondaryState, MutableState tertiaryState, State flagState, Podcast podcast, Podcast originalPodcast, Function1 onFollowChanged, PodcastRepository3 repository) {
        this.variant = 0;
        this.scope = scope;
        this.primaryState = primaryState;
        this.flagState = flagState;
        this.subject = podcast;
        this.dependency = repository;
        this.detail = originalPodcast;
        this.extra = onFollowChanged;
        this.secondaryState = secondaryState;
        this.tertiaryState = tertiaryState;
    }

    /**
     * Argument order differs from field order; flagState, primary, secondary, tertiary and
     * extraState reach EpisodeLoader positionally in that order.
     */
    public FollowClickAction(a4.i0 scope, TopEpisode episode, String text, SavedEpisodesRepository repository, State flagState, MutableState primaryState, MutableState secondaryState, MutableState tertiaryState, MutableState extraState) {
        this.variant = 1;
        this.scope = scope;
        this.subject = episode;
        this.detail = text;
        this.dependency = repository;
        this.flagState = flagState;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
        this.tertiaryState = tertiaryState;
        this.extra = extraState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // In variant 0, subject is the podcast, dependency the PodcastRepository3, detail
                // the original podcast and extra the onFollowChanged callback.
                Podcast podcast = (Podcast) this.subject;
                PodcastRepository3 repository = (PodcastRepository3) this.dependency;
                Podcast originalPodcast = (Podcast) this.detail;
                Function1 onFollowChanged = (Function1) this.extra;
                // Hide the state first, then launch the update unless the flag is already set
                this.primaryState.setValue(Boolean.FALSE);
                // The flag is read after the reset, so primaryState becomes false even on a click
                // that starts no task.
                if ((Boolean) this.flagState.getValue()) {
                    return Unit.INSTANCE;
                }
                PodcastCoroutine task = new PodcastCoroutine(podcast, repository, originalPodcast, onFollowChanged, this.secondaryState, this.tertiaryState, null);
                a4.m0_2.m(this.scope, null, null, task, 3);
                return Unit.INSTANCE;
            }
            default: {
                TopEpisode episode = (TopEpisode) this.subject;
                String text = (String) this.detail;
                SavedEpisodesRepository repository = (SavedEpisodesRepository) this.dependency;
                MutableState extraState = (MutableState) this.extra;
                // This branch has no guard: every invoke creates a fresh EpisodeLoader and hands
                // it over.
                EpisodeLoader loader = new EpisodeLoader(episode, text, repository, this.flagState, this.primaryState, this.secondaryState, this.tertiaryState, extraState, null, 1);
                a4.m0_2.m(this.scope, null, null, loader, 3);
                return Unit.INSTANCE;
            }
        }
    }
}
