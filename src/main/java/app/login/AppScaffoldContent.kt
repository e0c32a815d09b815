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
import androidx.navigation.NavHostController

import app.playback2.AudioPlayerService
import app.ui.NavLambda

import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * Stacks the Scaffold and the playback overlay in one Box. The overlay is declared after the
 * Scaffold, so it draws over both the content and the bottom bar.
 */
@Composable
private fun AppScaffoldContent(
    route: String,
    containerColor: State<Color>,
    navController: NavHostController,
    sheetVisible: MutableState<Boolean>,
    content: @Composable () -> Unit,
    playerState: AudioPlayerService?,
    isPlaying: Boolean,
    topEpisode: TopEpisode?,
    transitionState: MutableTransitionState<Boolean>,
    activity: Activity?,
    searchQuery: MutableState<String>,
    selectedTab: MutableState<Int>,
    scrollOffset: State<Int>,
    listState: State<Int>,
    uiState: State<Int>,
    onNavigate: (String) -> Unit,
    density: Density,
    insetsState: State<Int>,
    dialogOpen: MutableState<Boolean>,
    menuOpen: MutableState<Boolean>,
    snackbarState: MutableState<Boolean>,
    refreshing: MutableState<Boolean>
) {
        // fillMaxSize gives the overlay the same bounds as the Scaffold, so it covers the whole
        // screen, bottom bar included.
        Box(Modifier.fillMaxSize()) {

            // The bottom bar is composed on every route. Only the overlay below depends on route
            // being "playback".
            Scaffold(
                bottomBar = {
                    ActionDoneContent(route, navController, sheetVisible)

                },
                containerColor = containerColor.value,
                content = AppScaffoldContent2(
                    navController,
                    content,
                    playerState,
                    isPlaying,
                    topEpisode,
                    transitionState,
                    route,
                    activity,
                    searchQuery,
                    selectedTab,
                    scrollOffset,
                    listState,
                    uiState,
                    onNavigate,
                    density,
                    insetsState,
                    dialogOpen,
                    menuOpen,
                    snackbarState,
                    refreshing
                )
            )

            // The playback screen is overlaid on top of the scaffold and slides down when leaving it
            AnimatedVisibility(
                visible = route == "playback",
                modifier = Modifier
                    .fillMaxSize(),
                enter = EnterTransition.None,
                exit = slideOutVertically(
                    targetOffsetY = remember { NavLambda(25) },
                    animationSpec = tween(
                        durationMillis = 500)
                )
            ) {
                // With EnterTransition.None the overlay appears at once when route becomes
                // "playback". On leaving, it stays composed until the 500 ms slide-out ends.
                PlaylistContentButton(navController, playerState)
            }

        }

}
