/*
 * Handles a subscribe tap. It ignores the tap while a request is running and sends a signed-out
 * user to an optional callback. Two cases are settled at once through
 * DescriptionSection.setFlagValue. Otherwise it marks the request as running and launches a
 * TranslateEpisodeContinuation coroutine. The isProcessing, errorState, loadingState and
 * resultState fields are passed to that coroutine along with the episode details.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import app.podcast.repository.TranslationRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SubscribeClickAction implements Function0 {

    public final boolean isSignedIn;
    /**
     * May be null; then a signed-out tap does nothing.
     */
    public final Function0 onNotSignedIn;
    public final boolean isUnfollowing;
    public final boolean isSubscribeActive;
    public final boolean isRenewing;
    public final CoroutineScope coroutineScope;
    /**
     * Must hold a Boolean; it is read first in invoke and is the guard against repeated taps.
     */
    public final MutableState isProcessing;
    public final Function1 onDone;
    public final MutableState errorState;
    public final MutableState loadingState;
    public final TranslationRepository repository;
    public final String episodeTitle;
    public final String podcastName;
    public final String imageUrl;
    public final String audioUrl;
    public final boolean isFree;
    public final String shareUrl;
    public final String shareText;
    public final String referrer;
    public final Function1 onResult;
    public final MutableState resultState;

    public SubscribeClickAction(boolean isSignedIn, Function0 onNotSignedIn, boolean isUnfollowing, boolean isSubscribeActive, boolean isRenewing, CoroutineScope coroutineScope, MutableState isProcessing, Function1 onDone, MutableState errorState, MutableState loadingState, TranslationRepository repository, String episodeTitle, String podcastName, String imageUrl, String audioUrl, boolean isFree, String shareUrl, String shareText, String referrer, Function1 onResult, MutableState resultState) {
        this.isSignedIn = isSignedIn;
        this.onNotSignedIn = onNotSignedIn;
        this.isUnfollowing = isUnfollowing;
        this.isSubscribeActive = isSubscribeActive;
        this.isRenewing = isRenewing;
        this.coroutineScope = coroutineScope;
        this.isProcessing = isProcessing;
        this.onDone = onDone;
        this.errorState = errorState;
        this.loadingState = loadingState;
        this.repository = repository;
        this.episodeTitle = episodeTitle;
        this.podcastName = podcastName;
        this.imageUrl = imageUrl;
        this.audioUrl = audioUrl;
        this.isFree = isFree;
        this.shareUrl = shareUrl;
        this.shareText = shareText;
        this.referrer = referrer;
        this.onResult = onResult;
        this.resultState = resultState;
    }

    @Override
    public final Object invoke() {
        // While a request is running, the whole tap is dropped, the sign-in check included.
        if (!((Boolean) this.isProcessing.getValue()).booleanValue()) {
            if (!this.isSignedIn) {
                Function0 onNotSignedIn = this.onNotSignedIn;
                if (onNotSignedIn != null) {
                    onNotSignedIn.invoke();
                }
            } else if (this.isUnfollowing) {
                // Passes false here and true in the renewing case below; neither path launches
                // work or sets isProcessing.
                DescriptionSection.setFlagValue(this.onDone, this.errorState, false);
                this.loadingState.setValue(null);
            } else if (this.isSubscribeActive && this.isRenewing) {
                DescriptionSection.setFlagValue(this.onDone, this.errorState, true);
                this.loadingState.setValue(null);
            } else {
                // Set before the launch, so a second tap that arrives before the coroutine starts
                // is turned away by the check above; this method never sets it back to false.
                this.isProcessing.setValue(Boolean.TRUE);
                // loadingState is cleared on every signed-in path that gets past the guard.
                this.loadingState.setValue(null);
                TranslateEpisodeContinuation translateEpisodeContinuation = new TranslateEpisodeContinuation(this.isSubscribeActive, this.repository, this.episodeTitle, this.podcastName, this.imageUrl, this.audioUrl, this.isFree, this.shareUrl, this.shareText, this.referrer, this.onDone, this.errorState, this.isProcessing, this.onResult, this.resultState, this.loadingState, this.isRenewing);
                // Starts with the scope's own context and default start; invoke returns right
                // away, before any result arrives.
                BuildersKt.launch(this.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, translateEpisodeContinuation);
            }
        }
        return Unit.INSTANCE;
    }
}
