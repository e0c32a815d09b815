/*
 * Composable content for the quick follow button. On each run it obtains a cached
 * FollowClickHandler and passes it to FollowIconButton along with the follow state, enabled flag,
 * metrics, accent colour and modifier. The handler is stored in the composition and rebuilt only
 * when one of the eleven inputs it captures changes, so repeated recompositions hand
 * FollowIconButton the same click callback. When the composer reports no change and skipping is
 * allowed, the body is skipped and the previous output kept.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;

import app.podcast.repository.PodcastRepository3;

import com.alderel.AIPodcast.data.models.Podcast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/* compiled from: PodcastQuickFollowButton.kt */
public final class QuickFollowButtonBody implements Function2 {
    public final boolean isFollowed;
    /**
     * enabled, metrics, accentColor and modifier go only to FollowIconButton and take no part in
     * deciding whether the handler is rebuilt.
     */
    public final boolean enabled;
    public final PodcastQuickFollowButtonMetrics metrics;
    public final long accentColor;
    public final Modifier modifier;
    public final State isSignedIn;
    public final Function0 onSignInRequired;
    public final State isProcessing;
    public final MutableState menuVisible;
    public final a4.i0 scope;
    public final PodcastRepository3 repository;
    public final Podcast podcast;
    public final Function1 onFollowChanged;
    public final MutableState loadingState;
    public final MutableState errorState;

    public QuickFollowButtonBody(boolean isFollowed, boolean enabled, PodcastQuickFollowButtonMetrics metrics, long accentColor, Modifier modifier, State isSignedIn, Function0 onSignInRequired, State isProcessing, MutableState menuVisible, a4.i0 scope, PodcastRepository3 repository, Podcast podcast, Function1 onFollowChanged, MutableState loadingState, MutableState errorState) {
        this.isFollowed = isFollowed;
        this.enabled = enabled;
        this.metrics = metrics;
        this.accentColor = accentColor;
        this.modifier = modifier;
        this.isSignedIn = isSignedIn;
        this.onSignInRequired = onSignInRequired;
        this.isProcessing = isProcessing;
        this.menuVisible = menuVisible;
        this.scope = scope;
        this.repository = repository;
        this.podcast = podcast;
        this.onFollowChanged = onFollowChanged;
        this.loadingState = loadingState;
        this.errorState = errorState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedFlags) {
        Composer composer = (Composer) composerObject;
        int intValue = (Integer) changedFlags;
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-548494367, intValue, -1, "com.example.AIPodcast.ui.components.PodcastQuickFollowButton.<anonymous>.<anonymous> (PodcastQuickFollowButton.kt:151)");
            }
            // scope and repository are compared with changedInstance, which compares by reference,
            // and the rest with changed; | rather than || makes every comparison run so each keeps
            // its slot.
            boolean changed = composer.changed(this.isSignedIn) | composer.changed(this.onSignInRequired) | composer.changed(this.isProcessing) | composer.changed(this.isFollowed) | composer.changed(this.menuVisible) | composer.changedInstance(this.scope) | composer.changedInstance(this.repository) | composer.changed(this.podcast) | composer.changed(this.onFollowChanged) | composer.changed(this.loadingState) | composer.changed(this.errorState);
            Object rememberedValue = composer.rememberedValue();
            // Empty marks a slot never written, so the first composition always builds the
            // handler.
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                FollowClickHandler followClickHandler = new FollowClickHandler(this.onSignInRequired, this.isFollowed, this.scope, this.isSignedIn, this.isProcessing, this.menuVisible, this.repository, this.podcast, this.onFollowChanged, this.loadingState, this.errorState);
                composer.updateRememberedValue(followClickHandler);
                rememberedValue = followClickHandler;
            }
            PodcastQuickFollowButtonKt.FollowIconButton(this.isFollowed, this.enabled, this.metrics, this.accentColor, this.modifier, (Function0) rememberedValue, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
