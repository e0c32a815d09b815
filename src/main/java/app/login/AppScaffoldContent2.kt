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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.playback2.AudioPlayerService
import app.ui.DeferredAction
import app.ui.OnboardingAction
import app.ui.components.miniPlayer
import app.ui.follow.ScreenLambda
import app.ui.podcast.NavigationClickAction
import app.ui.profile.ResetFlagAction
import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * Scaffold body: navigation host, mini player, playback dialog and policy prompt.
 */
class AppScaffoldContent(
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
    val playbackProgress: State<*>,
    val isBuffering: State<*>,
    val onEpisodeClick: Function1<*, *>,
    val density: Density,
    val isLoading: State<Boolean>,
    val sheetState: MutableState<*>,
    val navigationState: MutableState<*>,
    val showPolicyScreens: MutableState<Boolean>,
    val policyState: MutableState<*>
) {

    /**
     * Inner padding is applied once on the outer Box, so the nav host, mini player and prompts all
     * sit inside the scaffold's insets.
     */
    @Composable
    operator fun invoke(inner: PaddingValues) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner),
            contentAlignment = Alignment.TopStart
        ) {
            NavHost(
                navController = navController,
                startDestination = "home",
                modifier = Modifier.fillMaxSize(),
                builder = remember(navController, content, scaffoldAction) {
                    o0_2(10, navController, content, scaffoldAction, showDialogState)
                }
            )

            // The mini player needs all three conditions. The null check also lets currentEpisode
            // be passed below as non-null.
            if (!hideMiniPlayer && !isFullScreen.value && currentEpisode != null) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(start = 16.dp, end = 16.dp, bottom = 12.dp)
                ) {
                    miniPlayer(
                        episode = currentEpisode,
                        isPlaying = isPlaying.value,
                        isLoading = isLoading.value,
                        onToggle = remember(isPlaying, scaffoldAction, currentEpisode, playbackProgress, isBuffering, onEpisodeClick) {
                            DeferredAction(scaffoldAction, currentEpisode, onEpisodeClick, isPlaying, playbackProgress, isBuffering)
                        },
                        onOpenPlayback = remember(content, currentEpisode, isBuffering) {
                            androidx.compose.foundation.lazy.g_2(content, currentEpisode, isBuffering, 20)
                        },
                        onClose = remember { ResetFlagAction(showDialogState, 13) },
                        cornerRadius = 12.dp,
                        modifier = Modifier
                            .onGloballyPositioned(remember(density) {
                                androidx.compose.animation.core.g_2(25, density, sheetState)
                            })
                    )
                }
            }

            val showDialog = showDialogState.value
            // The dialog stays composed while the transition state is still visible or heading to
            // visible. Closing showDialogState alone therefore does not remove the dialog before
            // its transition settles.
            if (showDialog || dialogTransitionState.currentState || dialogTransitionState.targetState) {
                // Without platform default width the content can span the full width. With
                // decorFitsSystemWindows false it can draw behind the system bars.
                Dialog(
                    onDismissRequest = remember { ResetFlagAction(showDialogState, 14) },
                    properties = DialogProperties(
                        usePlatformDefaultWidth = false,
                        decorFitsSystemWindows = false
                    )
                ) {
                    ScreenLambda(
                        dialogTransitionState,
                        scaffoldAction,
                        content,
                        navController,
                        navigationState,
                        showDialogState
                    ).invoke()
                }
            }

            // The prompt is hidden on the policy and terms routes so it does not cover those
            // screens while they are shown.
            if (showPolicyScreens.value && route != "privacy-policy" && route != "terms-of-service") {
                PrivacyPolicyDialog(
                    onAccept = remember { OnboardingAction(policyState, showPolicyScreens, 5) },
                    onOpenPrivacyPolicy = remember(activity) {
                        androidx.compose.foundation.lazy.staggeredgrid.f(activity, 23)
                    },
                    onOpenTermsOfService = remember(navController) { NavClickHandler(navController, 0) },
                    onOpenBuyPurchaseInfo = remember(navController) { NavigationClickAction(navController, 28) }
                )
            }
        }
    }
}
