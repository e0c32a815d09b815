/*
 * Builds the app's root screen: a full-size Box that holds a Material3 Scaffold and, above it, a
 * playback screen layered over the top. The Scaffold's bottom bar depends on the current route and
 * navigates through navController. Its content comes from AppScaffoldContent2, built from most of
 * this function's parameters and then applied to the Scaffold's inner padding. The playback
 * overlay is declared after the Scaffold inside the same Box, so it draws over it, and it is
 * visible only while route equals "playback".
 */
package app.login

import android.app.Activity

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController

import app.playback2.AudioPlayerService
import app.ui.NavLambda
import androidx.navigation.NavGraph.Companion.findStartDestination
import app.nowplaying.CurrentEpisodeState
import app.playback2.PlaybackSource

import com.alderel.AIPodcast.data.models.TopEpisode

@Composable
internal fun AppScaffoldContent(
    route: String?,
    containerColor: State<Color>,
    navController: NavHostController,
    lastRoute: MutableState<String?>,
    onPlayEpisode: (TopEpisode, PlaybackSource) -> Unit,
    playerState: AudioPlayerService,
    isFullScreenRoute: Boolean,
    topEpisode: TopEpisode?,
    transitionState: MutableTransitionState<Boolean>,
    activity: Activity,
    showHistory: MutableState<Boolean>,
    hideBottomBar: MutableState<Boolean>,
    isPlaying: State<Boolean>,
    isBuffering: State<Boolean>,
    nowPlaying: State<CurrentEpisodeState?>,
    onNavigate: (String) -> Unit,
    density: Density,
    currentPosition: State<Double>,
    miniPlayerHeight: MutableState<Dp>,
    guideImageUrls: MutableState<List<String>>,
    showPrivacyPolicy: MutableState<Boolean>,
    privacyPolicyAccepted: MutableState<Boolean>
) {
        // Box stacks its children in the order they are declared. That order is what puts the
        // AnimatedVisibility overlay above the Scaffold, so swapping them would hide the playback
        // screen behind the app.
        Box(Modifier.fillMaxSize()) {

            // The bottom-bar lambda is remembered with route, navController and lastRoute as keys.
            // It is rebuilt whenever the route changes, so the visibility check below always reads
            // the current route.
            Scaffold(
                bottomBar = remember(route, navController, lastRoute) {
                    // Until staggeredgrid.b_2 compiles: b_2(route, navController, lastRoute, 11) as @Composable () -> Unit
                    @Composable {
                        // The bar is hidden on share-image-preview, login, quota-exceeded,
                        // profile/listening-duration and any route containing "subscription", so
                        // "settings/subscription" hides it too. A null route keeps the bar
                        // visible.
                        if (route != "share-image-preview" && route != "login" && (route == null || !route.contains("subscription"))
                            && route != "quota-exceeded" && route != "profile/listening-duration") {
                            // The bar receives lastRoute.value, not route. Tapping the tab that
                            // equals the current route does nothing. Any other tab navigates after
                            // popping back to the graph's start destination, and launchSingleTop
                            // stops a second copy of the same destination from being stacked.
                            CompactBottomBar(lastRoute.value, remember(route, navController) { { tab: String -> if (tab != route) navController.navigate(tab) { popUpTo(navController.graph.findStartDestination().id); launchSingleTop = true } } })
                        }
                    }

                },
                containerColor = containerColor.value,
                content = { inner -> AppScaffoldContent2(
                    navController,
                    onPlayEpisode,
                    playerState,
                    isFullScreenRoute,
                    topEpisode,
                    transitionState,
                    route,
                    activity,
                    showHistory,
                    hideBottomBar,
                    isPlaying,
                    isBuffering,
                    nowPlaying,
                    onNavigate,
                    density,
                    currentPosition,
                    miniPlayerHeight,
                    guideImageUrls,
                    showPrivacyPolicy,
                    privacyPolicyAccepted
                )(inner) }
            )

            // The playback screen is overlaid on top of the scaffold and slides down when leaving it
            AnimatedVisibility(
                visible = route == "playback",
                modifier = Modifier
                    .fillMaxSize(),
                enter = EnterTransition.None,
                exit = slideOutVertically(
                    targetOffsetY = remember { NavLambda(25) as (Int) -> Int },
                    animationSpec = tween(
                        durationMillis = 500)
                )
            ) {
                // AnimatedVisibility keeps this content composed while its exit slide runs, so
                // PlaybackScreen stays on screen for the 500 ms exit tween after the route changes
                // away from "playback".
                app.ui.PlaybackScreen(navController, playerState)
            }

        }

}
