/*
 * Zero-argument action bound to a FollowViewModel and chosen by kind. Kind 5 toggles translation
 * of recent episode titles: it saves the setting, writes a new FollowUiState into the view model's
 * state flow and, when switching on, asks the view model for the translations. Every other kind,
 * including values outside 0 to 6, calls applySelectedLanguage.
 */
package app.ui.follow;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.settings.AppSettings;

import com.alderel.AIPodcast.data.models.TopEpisode;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ViewModelAction implements Function0 {
    public final int kind;
    public final FollowViewModel viewModel;

    public ViewModelAction(FollowViewModel followViewModel, int i) {
        this.kind = i;
        this.viewModel = followViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.viewModel.applySelectedLanguage();
                return Unit.INSTANCE;
            case 1:
                this.viewModel.applySelectedLanguage();
                return Unit.INSTANCE;
            case 2:
                this.viewModel.applySelectedLanguage();
                return Unit.INSTANCE;
            case 3:
                this.viewModel.applySelectedLanguage();
                return Unit.INSTANCE;
            case 4:
                this.viewModel.applySelectedLanguage();
                return Unit.INSTANCE;
            case 5: {
                FollowViewModel viewModel = this.viewModel;
                // The new state is built from this one read of the flow's value, so every copy
                // below starts from the same snapshot.
                MutableStateFlow<FollowUiState> uiState = viewModel.getUiState();
                FollowUiState state = (FollowUiState) uiState.getValue();
                // Does nothing when there are no recent episodes or a translation is already
                // running, so repeated calls during a request have no effect.
                if (!state.getRecentEpisodes().isEmpty() && !state.isRecentEpisodeTitleTranslating()) {
                    // Every field is kept except the translated flag and the message
                    if (state.isRecentEpisodeTitleTranslated()) {
                        // Turning off saves false and clears the message without making any
                        // request.
                        AppSettings.INSTANCE.setFollowRecentEpisodeTitleTranslation(false);
                        uiState.setValue(copyTranslation(state, false, null));
                    } else {
                        List recentEpisodes = state.getRecentEpisodes();
                        // Looks for at least one episode whose name is not blank; names that are
                        // empty or only spaces leave hasTitle false, while the first real name
                        // stops the loop early.
                        boolean hasTitle = false;
                        Iterator iterator = recentEpisodes.iterator();
                        while (iterator.hasNext()) {
                            if (!StringsKt.isBlank(((TopEpisode) iterator.next()).getName())) {
                                hasTitle = true;
                                break;
                            }
                        }
                        // The state is written before the request, so the translated flag is
                        // already on when the view model is asked to translate.
                        if (hasTitle) {
                            AppSettings.INSTANCE.setFollowRecentEpisodeTitleTranslation(true);
                            uiState.setValue(copyTranslation(state, true, null));
                            viewModel.requestRecentEpisodeTitleTranslations();
                            return Unit.INSTANCE;
                        }
                        // With no title to translate, the setting is saved as off and the state
                        // carries a fixed message instead.
                        AppSettings.INSTANCE.setFollowRecentEpisodeTitleTranslation(false);
                        uiState.setValue(copyTranslation(state, false, "暂无可翻译的标题"));
                    }
                }
                return Unit.INSTANCE;
            }
            case 6:
                this.viewModel.applySelectedLanguage();
                return Unit.INSTANCE;
            default:
                this.viewModel.applySelectedLanguage();
                return Unit.INSTANCE;
        }
    }

    /** The state with only the title translation flag and its message replaced. */
    private static FollowUiState copyTranslation(FollowUiState state, boolean translated, String message) {
        // Arguments follow the positional order of FollowUiState.copy, and the translating flag is
        // passed through unchanged; since several neighbours are booleans, a misordered argument
        // would still compile.
        return state.copy(state.isLoading(), state.getErrorMessage(), state.getFollowedPodcasts(), state.getRecentEpisodes(),
                state.isSignedIn(), state.getUserId(), state.getHasCompletedInitialLoad(), state.isActionInProgress(),
                state.getTranslatedRecentEpisodeTitles(), translated, state.isRecentEpisodeTitleTranslating(), message);
    }
}
