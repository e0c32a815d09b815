/*
 * Composable body of the follow screen that picks one of five views from the current FollowUiState
 * and two flags. Signed-out users get the sign-in prompt. Signed-in users get the loading view
 * while isLoadingFirst is set, or while loading without forceContent. Otherwise forceContent shows
 * the full follow content, an error message shows the refreshable error view, and no error shows
 * the refreshable normal view. Each branch sits in its own replace group, and the actions it
 * passes down are cached with remember, so they are rebuilt only when the captured navController,
 * viewModel or contentProvider changes.
 */
package app.ui.follow;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.navigation.NavHostController;

import app.ui.compose.EpisodeClickLambda;
import app.ui.podcast.NavigationClickAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FollowScreenContent implements Function2 {
    public final NavHostController navController;
    /**
     * When true, the full content is shown even while loading or with an error, but not before
     * sign-in or while isLoadingFirst is set.
     */
    public final boolean forceContent;
    public final boolean isLoadingFirst;
    public final FollowViewModel viewModel;
    /**
     * Wrapped by EpisodeClickLambda kind 2 to become the item click handler in the forced-content
     * branch.
     */
    public final Function2 contentProvider;
    public final Function1 onAction;
    public final State uiState;

    public FollowScreenContent(NavHostController navHostController, boolean isLoadingFirst, boolean forceContent, FollowViewModel followViewModel, Function2 function2, Function1 function1, State state) {
        this.navController = navHostController;
        this.isLoadingFirst = isLoadingFirst;
        this.forceContent = forceContent;
        this.viewModel = followViewModel;
        this.contentProvider = function2;
        this.onAction = function1;
        this.uiState = state;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        // The body may be skipped only when the low two bits of changed equal 2; changed = 0 or 1
        // makes the first argument true, so the body is asked to run.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1398071733, changed, -1, "com.example.AIPodcast.ui.follow.FollowScreen.<anonymous> (FollowScreen.kt:115)");
            }
            State uiState = this.uiState;
            boolean isSignedIn = ((FollowUiState) uiState.getValue()).isSignedIn();
            NavHostController navController = this.navController;
            // Signed-out takes priority over every other flag, including forceContent and
            // isLoadingFirst.
            if (!isSignedIn) {
                composer.startReplaceGroup(-777826573);
                boolean invalid = composer.changedInstance(navController);
                Object remembered = composer.rememberedValue();
                // rememberedValue reads the slot at the current position, so a new action is built
                // only when navController is a different instance or the slot is still empty.
                if (invalid || remembered == Composer.Companion.getEmpty()) {
                    remembered = new NavigationClickAction(navController, 0);
                    composer.updateRememberedValue(remembered);
                }
                FollowScreenKt.notSignedInView((Function0) remembered, composer, 0);
                composer.endReplaceGroup();
            } else if (!this.isLoadingFirst) {
                boolean forceContent = this.forceContent;
                // forceContent bypasses the loading check: with isLoading true and forceContent
                // false the loading view is shown, while with forceContent true the flow
                // continues.
                if (!((FollowUiState) uiState.getValue()).isLoading() || forceContent) {
                    String errorMessage = ((FollowUiState) uiState.getValue()).getErrorMessage();
                    FollowViewModel viewModel = this.viewModel;
                    // With forceContent true, an error message does not block the content;
                    // otherwise a non-null message selects the error branch further down.
                    if (errorMessage == null || forceContent) {
                        // Reaching here with forceContent false means the state is neither loading
                        // nor in error, so the normal refreshable view is shown.
                        if (!forceContent) {
                            composer.startReplaceGroup(-777810543);
                            boolean isLoading = ((FollowUiState) uiState.getValue()).isLoading();
                            boolean invalid = composer.changedInstance(viewModel);
                            Object remembered = composer.rememberedValue();
                            if (invalid || remembered == Composer.Companion.getEmpty()) {
                                // Kind 3 calls applySelectedLanguage on the view model when run,
                                // and serves as the refresh action.
                                remembered = new ViewModelAction(viewModel, 3);
                                composer.updateRememberedValue(remembered);
                            }
                            // The inner composable lambda is remembered under its own key and
                            // captures navController and viewModel.
                            FollowScreenKt.refreshableFollowState(isLoading, (Function0) remembered,
                                    (Function2) ComposableLambdaKt.rememberComposableLambda(545012156, true,
                                            new androidx.compose.foundation.text.input.internal.selection.i(3, navController, viewModel), composer, 54),
                                    composer, 384);
                            composer.endReplaceGroup();
                        } else {
                            // Its group key differs from the other branches, so switching between
                            // forced content and the refreshable views replaces the group instead
                            // of reusing its slots.
                            composer.startReplaceGroup(1658353148);
                            FollowUiState state = (FollowUiState) uiState.getValue();
                            Function2 contentProvider = this.contentProvider;
                            boolean invalid = composer.changed(contentProvider);
                            // Three remember steps follow in a fixed order; rememberedValue reads
                            // consecutive slots, so reordering or dropping one would hand each
                            // step another step's cached value.
                            Object remembered = composer.rememberedValue();
                            if (invalid || remembered == Composer.Companion.getEmpty()) {
                                // Rebuilt when contentProvider is unequal to the previous one,
                                // since changed compares by equality while the viewModel checks
                                // below use changedInstance, which compares identity.
                                remembered = new EpisodeClickLambda(2, contentProvider);
                                composer.updateRememberedValue(remembered);
                            }
                            Function1 itemClick = (Function1) remembered;
                            boolean invalid2 = composer.changedInstance(viewModel);
                            Object remembered2 = composer.rememberedValue();
                            if (invalid2 || remembered2 == Composer.Companion.getEmpty()) {
                                remembered2 = new ViewModelAction(viewModel, 4);
                                composer.updateRememberedValue(remembered2);
                            }
                            Function0 viewModelAction = (Function0) remembered2;
                            boolean invalid3 = composer.changedInstance(viewModel);
                            Object remembered3 = composer.rememberedValue();
                            if (invalid3 || remembered3 == Composer.Companion.getEmpty()) {
                                // Kind 5 is the recent-episode title translation toggle in
                                // ViewModelAction; kind 4 above calls applySelectedLanguage.
                                remembered3 = new ViewModelAction(viewModel, 5);
                                composer.updateRememberedValue(remembered3);
                            }
                            FollowScreenKt.followContent(state, navController, itemClick, viewModelAction, (Function0) remembered3, this.onAction, composer, 0);
                            composer.endReplaceGroup();
                        }
                    } else {
                        // Error branch: not loading, message non-null and forceContent false. Its
                        // refresh action is kind 2, which also calls applySelectedLanguage.
                        composer.startReplaceGroup(-777819119);
                        boolean isLoading = ((FollowUiState) uiState.getValue()).isLoading();
                        boolean invalid = composer.changedInstance(viewModel);
                        Object remembered = composer.rememberedValue();
                        if (invalid || remembered == Composer.Companion.getEmpty()) {
                            remembered = new ViewModelAction(viewModel, 2);
                            composer.updateRememberedValue(remembered);
                        }
                        FollowScreenKt.refreshableFollowState(isLoading, (Function0) remembered,
                                (Function2) ComposableLambdaKt.rememberComposableLambda(281315131, true,
                                        new androidx.compose.runtime.snapshots.d(viewModel, 5), composer, 54),
                                composer, 384);
                        composer.endReplaceGroup();
                    }
                } else {
                    // Both loading paths use the same group key, so they share one group identity.
                    composer.startReplaceGroup(-777821976);
                    FollowScreenKt.followLoadingView(composer, 0);
                    composer.endReplaceGroup();
                }
            } else {
                composer.startReplaceGroup(-777821976);
                FollowScreenKt.followLoadingView(composer, 0);
                composer.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // A skipped recomposition keeps the previous output by jumping past this group's
            // contents.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
