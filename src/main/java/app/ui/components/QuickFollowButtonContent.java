/*
 * Composable content that draws a Material3 TextButton whose label comes from
 * QuickFollowButtonSingletons and whose click handler is a variant-0 FollowClickAction. The action
 * captures the menu visibility, processing state, scope, current and original podcast, repository,
 * callback, and loading and error states. It is cached in the composition and rebuilt only when
 * one of these nine inputs changes. On click it sets menuVisible to false and, unless isProcessing
 * is true, hands a PodcastCoroutine to a4.m0_2.m.
 */
package app.ui.components;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.podcast.repository.PodcastRepository3;

import com.alderel.AIPodcast.data.models.Podcast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/* compiled from: PodcastQuickFollowButton.kt */
public final class QuickFollowButtonContent implements Function2 {
    public final MutableState menuVisible;
    public final State isProcessing;
    public final a4.i0 scope;
    public final Podcast podcast;
    public final PodcastRepository3 repository;
    public final Podcast originalPodcast;
    public final Function1 onFollowChanged;
    public final MutableState loadingState;
    public final MutableState errorState;

    /**
     * Watch the argument order: loadingState and errorState come before isProcessing, and
     * repository is last; they become FollowClickAction's secondary, tertiary and flag states.
     */
    public QuickFollowButtonContent(a4.i0 scope, MutableState menuVisible, MutableState loadingState, MutableState errorState, State isProcessing, Podcast podcast, Podcast originalPodcast, Function1 onFollowChanged, PodcastRepository3 repository) {
        this.menuVisible = menuVisible;
        this.isProcessing = isProcessing;
        this.scope = scope;
        this.podcast = podcast;
        this.repository = repository;
        this.originalPodcast = originalPodcast;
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
                ComposerKt.traceEventStart(-1891515578, intValue, -1, "com.example.AIPodcast.ui.components.PodcastQuickFollowButton.<anonymous> (PodcastQuickFollowButton.kt:102)");
            }
            // As in QuickFollowButtonBody, scope and repository use changedInstance and the rest
            // use changed, combined with | so that every check runs.
            boolean changed = composer.changed(this.menuVisible) | composer.changed(this.isProcessing) | composer.changedInstance(this.scope) | composer.changed(this.podcast) | composer.changedInstance(this.repository) | composer.changed(this.originalPodcast) | composer.changed(this.onFollowChanged) | composer.changed(this.loadingState) | composer.changed(this.errorState);
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                FollowClickAction followClickAction = new FollowClickAction(this.scope, this.menuVisible, this.loadingState, this.errorState, this.isProcessing, this.podcast, this.originalPodcast, this.onFollowChanged, this.repository);
                composer.updateRememberedValue(followClickAction);
                rememberedValue = followClickAction;
            }
            // The button receives only the cached click handler and the shared label content.
            ButtonKt.TextButton((Function0) rememberedValue, null, false, null, null, null, null, null, null, (Function3) QuickFollowButtonSingletons.followButtonLabel, composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
