/*
 * Handles a click on the quick follow button by priority. When the user is not signed in it calls
 * onSignInRequired, and while a request is processing it does nothing. Otherwise an already
 * followed podcast opens the menu by setting menuVisible to true, and an unfollowed one gets a
 * FollowConfirmCoroutine built from the repository, podcast, callback and loading and error
 * states, passed with scope to a4.m0_2.m. The sign-in and processing states are read at click
 * time, while isFollowed is fixed when the handler is built.
 */
package app.ui.components;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.playback2.FollowConfirmCoroutine;
import app.podcast.repository.PodcastRepository3;

import com.alderel.AIPodcast.data.models.Podcast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FollowClickHandler implements Function0 {
    public final Function0 onSignInRequired;
    /**
     * This is a plain captured value, so a change in follow status needs a new handler;
     * QuickFollowButtonBody rebuilds the handler when this value changes.
     */
    public final boolean isFollowed;
    public final a4.i0 scope;
    public final State isSignedIn;
    public final State isProcessing;
    public final MutableState menuVisible;
    public final PodcastRepository3 repository;
    public final Podcast podcast;
    public final Function1 onFollowChanged;
    public final MutableState loadingState;
    public final MutableState errorState;

    public FollowClickHandler(Function0 onSignInRequired, boolean isFollowed, a4.i0 scope, State isSignedIn, State isProcessing, MutableState menuVisible, PodcastRepository3 repository, Podcast podcast, Function1 onFollowChanged, MutableState loadingState, MutableState errorState) {
        this.onSignInRequired = onSignInRequired;
        this.isFollowed = isFollowed;
        this.scope = scope;
        this.isSignedIn = isSignedIn;
        this.isProcessing = isProcessing;
        this.menuVisible = menuVisible;
        this.repository = repository;
        this.podcast = podcast;
        this.onFollowChanged = onFollowChanged;
        this.loadingState = loadingState;
        this.errorState = errorState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        if (!((Boolean) this.isSignedIn.getValue()).booleanValue()) {
            this.onSignInRequired.invoke();
            return Unit.INSTANCE;
        } else if (((Boolean) this.isProcessing.getValue()).booleanValue()) {
            return Unit.INSTANCE;
        } else {
            if (this.isFollowed) {
                this.menuVisible.setValue(Boolean.TRUE);
            } else {
                a4.m0_2.m(this.scope, null, null, new FollowConfirmCoroutine(this.repository, this.podcast, this.onFollowChanged, this.loadingState, this.errorState, null, 1), 3);
            }
            return Unit.INSTANCE;
        }
    }
}
