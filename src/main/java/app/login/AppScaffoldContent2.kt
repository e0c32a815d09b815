/*
 * Lays out the app's main screen inside the scaffold's inner padding: the navigation host fills a
 * box, and on top of it sit an optional mini player, a playback dialog and a privacy-policy
 * prompt. Whether each overlay appears depends on the state objects passed to the constructor.
 * showDialogState is shared by the nav graph builder, the mini player's history callback, the
 * dialog's dismiss handler and the overlay, so any of them can change whether the dialog is shown.
 * Most callbacks are wrapped in remember, so the same instances survive recomposition until their
 * keys change.
 */
package app.login

import android.app.Activity
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.o0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.nowplaying.CurrentEpisodeState
import app.playback2.AudioPlayerService
import app.ui.DeferredAction
import app.ui.OnboardingAction
import app.ui.components.MiniPlayer
import app.ui.appScaffoldOverlay
import app.ui.podcast.NavigationClickAction
import app.ui.profile.ResetFlagAction
import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * Scaffold body: navigation host, mini player, playback dialog and policy prompt.
 */
class AppScaffoldContent2(
    val navController: NavHostController,
    val content: Function2<*, *, *>,
    val scaffoldAction: AudioPlayerService,
    val hideMiniPlayer: Boolean,
    val currentEpisode: TopEpisode?,
    val dialogTransitionState: MutableTransitionState<Boolean>,
    val route: String?,
    val activity: Activity,
    val showDialogState: MutableState<Boolean>,
    val isFullScreen: MutableState<Boolean>,
    val isPlaying: State<Boolean>,
    val isBuffering: State<Boolean>,
    val nowPlaying: State<*>,
    val onNavigate: Function1<*, *>,
    val density: Density,
    val currentPosition: State<*>,
    val sheetState: MutableState<*>,
    val navigationState: MutableState<*>,
    val showPolicyScreens: MutableState<Boolean>,
    val policyState: MutableState<*>
) {

    /**
     * Declared as an operator, so an instance is called as content(padding) with the padding the
     * surrounding scaffold reserves.
     */
    @Composable
    operator fun invoke(inner: PaddingValues) {
        // Padding goes on the outer box, so the mini player's bottom offset is measured from the
        // padded edge, not the screen edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner),
            contentAlignment = Alignment.TopStart
        ) {
            // The graph builder is remembered with navController, content and scaffoldAction as
            // keys; showDialogState is captured but is not a key, so replacing that state object
            // alone does not rebuild the graph.
            NavHost(
                navController = navController,
                startDestination = "home",
                modifier = Modifier.fillMaxSize(),
                builder = remember(navController, content, scaffoldAction) {
                    o0_2(10, navController, content, scaffoldAction, showDialogState)
                }
            )

            // All three conditions must hold: with hideMiniPlayer false and an episode present,
            // setting isFullScreen to true still hides the player.
            if (!hideMiniPlayer && !isFullScreen.value && currentEpisode != null) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(start = 16.dp, end = 16.dp, bottom = 12.dp)
                ) {
                    // The toggle loads the episode's audio itself unless the player already has it.
                    val currentAudioUrl = scaffoldAction.currentAudioUrlState.collectAsState()
                    // The highlighted look comes from the buffering state, not from the playing
                    // state.
                    MiniPlayer(
                        episode = currentEpisode,
                        isPlaying = isPlaying.value,
                        isHighlighted = isBuffering.value,
                        onTogglePlay = remember(isPlaying, scaffoldAction, currentEpisode, currentAudioUrl, nowPlaying) {
                            // The unchecked cast of nowPlaying assumes the state holds a
                            // CurrentEpisodeState or null.
                            DeferredAction(scaffoldAction, currentEpisode, { episode: TopEpisode -> scaffoldAction.play(episode) }, isPlaying, currentAudioUrl, nowPlaying as State<CurrentEpisodeState?>) as () -> Unit
                        },
                        onExpand = remember(content, currentEpisode, nowPlaying) {
                            @Suppress("UNCHECKED_CAST")
                            (androidx.compose.foundation.lazy.LazyActions(content, currentEpisode, nowPlaying, 20) as () -> Unit)
                        },
                        onShowHistory = remember { ResetFlagAction(showDialogState, 13) as () -> Unit },
                        cornerRadius = 12.dp,
                        modifier = Modifier
                            .onGloballyPositioned(remember(density) {
                                // Only density is a key here; sheetState is captured when the
                                // callback is first built.
                                androidx.compose.animation.core.DispatchLambda(25, density, sheetState) as (LayoutCoordinates) -> Unit
                            })
                    )
                }
            }

            // Reading .value during composition makes this block recompose whenever the flag
            // changes.
            val showDialog = showDialogState.value
            // The dialog also stays while the transition is current or targeted, so an exit
            // animation can finish after the flag goes false; with showDialog false, currentState
            // true and targetState false, it remains until currentState settles to false.
            if (showDialog || dialogTransitionState.currentState || dialogTransitionState.targetState) {
                // With the platform width and system-window fitting turned off, the overlay can
                // span the full screen, including behind the system bars.
                Dialog(
                    onDismissRequest = remember { ResetFlagAction(showDialogState, 14) as () -> Unit },
                    properties = DialogProperties(
                        usePlatformDefaultWidth = false,
                        decorFitsSystemWindows = false
                    )
                ) {
                    appScaffoldOverlay(
                        dialogTransitionState,
                        scaffoldAction,
                        content,
                        navController,
                        navigationState,
                        showDialogState
                    ).invoke()
                }
            }

            // The prompt is suppressed on the two policy routes, so opening either document from
            // the prompt's links does not cover it with the prompt again.
            if (showPolicyScreens.value && route != "privacy-policy" && route != "terms-of-service") {
                // Confirming goes through the policy state; dismissing finishes the activity; the
                // two link callbacks navigate through navController.
                PrivacyPolicyDialog(
                    onConfirm = remember { OnboardingAction(policyState, showPolicyScreens, 5) as () -> Unit },
                    onDismiss = remember(activity) {
                        // Until staggeredgrid.f compiles: androidx.compose.foundation.lazy.staggeredgrid.f(activity, 23) as () -> Unit
                        { activity.finish() }
                    },
                    onUserAgreement = remember(navController) { NavClickAction(navController, 0) },
                    onPrivacyPolicy = remember(navController) { NavigationClickAction(navController, 28) }
                )
            }
        }
    }
}
