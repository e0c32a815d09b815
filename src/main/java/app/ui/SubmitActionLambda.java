/*
 * Backs two different submit actions behind one Function0; the constructor picks the kind and
 * reuses the shared fields for different types. The first constructor (kind 0) builds a subtitle
 * text from segments and option flags, shares it as a file under a composed title, and then hides
 * a visible state. The second constructor (kind 1) runs a plain action when the flag is off, or
 * starts a saved-episode sync in a coroutine scope when playlist selector arguments are present.
 * invoke casts each field back to the type its constructor stored.
 */
package app.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.playlist.PlaylistSelectorArgs;
import app.playlist.PlaylistSelectorScreenKt;
import app.podcast.repository.SavedEpisodesRepository;

import com.alderel.AIPodcast.data.models.AudioLanguage;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SubmitActionLambda implements Function0 {
    // 0: share the subtitle text, otherwise: run the action or launch the coroutine.
    public final int kind;
    public final Object itemsOrAction;
    public final Object languageOrArgs;
    public final boolean enabled;
    public final Object titleOrScope;
    public final Object subtitleOrRepository;
    public final Object contextOrState;
    /**
     * For kind 0 optionState must hold a Boolean. The second constructor stores a MutableState
     * here, which invoke casts back.
     */
    public final State optionState;
    public final MutableState secondOptionState;
    public final MutableState visibleState;

    public SubmitActionLambda(List items, AudioLanguage language, boolean enabled, String title, String subtitle, Context context, State optionState, MutableState secondOptionState, MutableState visibleState) {
        this.kind = 0;
        this.itemsOrAction = items;
        this.languageOrArgs = language;
        this.enabled = enabled;
        this.titleOrScope = title;
        this.subtitleOrRepository = subtitle;
        this.contextOrState = context;
        this.optionState = optionState;
        this.secondOptionState = secondOptionState;
        this.visibleState = visibleState;
    }

    public SubmitActionLambda(boolean enabled, Function0 action, PlaylistSelectorArgs args, kotlinx.coroutines.CoroutineScope scope, SavedEpisodesRepository repository, MutableState secondOptionState, MutableState visibleState, MutableState extraState, MutableState optionState) {
        this.kind = 1;
        this.enabled = enabled;
        this.itemsOrAction = action;
        this.languageOrArgs = args;
        this.titleOrScope = scope;
        this.subtitleOrRepository = repository;
        this.secondOptionState = secondOptionState;
        this.visibleState = visibleState;
        this.contextOrState = extraState;
        this.optionState = optionState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                List items = (List) this.itemsOrAction;
                AudioLanguage language = (AudioLanguage) this.languageOrArgs;
                String title = (String) this.titleOrScope;
                String subtitle = (String) this.subtitleOrRepository;
                Context context = (Context) this.contextOrState;
                String shareTitle;
                // enabled and the two option states supply the three boolean switches of
                // buildSubtitleText. Both states must hold Boolean values, or the cast fails.
                String subtitleText = FullScreenSubtitleComponents.buildSubtitleText(items, language, this.enabled, ((Boolean) this.optionState.getValue()).booleanValue(), ((Boolean) this.secondOptionState.getValue()).booleanValue());
                shareTitle = FullScreenSubtitleComponents.buildShareTitle(title, subtitle);
                FullScreenSubtitleComponents.shareSubtitleFile(context, shareTitle, subtitleText);
                // The visible state is cleared only after the share request is made, so a failure
                // while building or sharing the text leaves it showing.
                this.visibleState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            default: {
                Function0 action = (Function0) this.itemsOrAction;
                PlaylistSelectorArgs args = (PlaylistSelectorArgs) this.languageOrArgs;
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.titleOrScope;
                SavedEpisodesRepository repository = (SavedEpisodesRepository) this.subtitleOrRepository;
                MutableState extraState = (MutableState) this.contextOrState;
                MutableState optionState = (MutableState) this.optionState;
                // When the flag is off the action runs at once; when it is on and args is null,
                // nothing happens.
                if (!this.enabled) {
                    action.invoke();
                } else if (args != null) {
                    // Launches the work in the given coroutine scope.
                    PlaylistSelectorScreenKt.launchSyncSavedEpisodes(scope, repository, args, this.secondOptionState, this.visibleState, extraState, action, optionState);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
