package app.ui.follow

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.navigation.NavHostController
import app.login.ScreenLambdas
import app.login.LoginActionHandler as LoginConfirmAction
import app.ui.PreviewOrSettingsContent
import app.ui.ShareImagePreviewBody
import app.ui.ShareImagePreviewTopBar as ShareImageTopBar
import app.login.slotContent

/** Follow screen pager filling the available space. */
internal fun followPagerContent(
    pagerState: PagerState,
    followState: FollowUiState,
    onEpisodeClick: (Any?) -> Unit,
    onRefresh: () -> Unit,
    onPodcastClick: (Any?) -> Unit,
    navController: NavHostController,
): @Composable () -> Unit = {
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        pageContent = followPagerPage(followState, onEpisodeClick, onRefresh, onPodcastClick, navController)
    )
}

/**
 * Scaffold of the share image preview, on a dark background and without window insets. Its bottom
 * bar is PreviewOrSettingsContent kind 0 (save and share once the image exists); its body shows
 * the image, or a spinner while [firstState] (loading) is set; the built body has no retry, so
 * [secondState] (retrying) is not read.
 */
@Suppress("UNCHECKED_CAST")
internal fun shareImagePreviewScaffold(
    onClose: () -> Unit,
    imageState: MutableState<*>,
    context: Context,
    shareText: String,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
): @Composable () -> Unit = {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { ShareImageTopBar(onClose) },
        bottomBar = { PreviewOrSettingsContent(imageState, context, shareText).invoke(currentComposer, 0) },
        containerColor = Color(0xFF1C1C1E),
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { paddingValues ->
        ShareImagePreviewBody(paddingValues, firstState as MutableState<Boolean>, imageState as MutableState<Bitmap?>)
    }
}

/**
 * Confirm button of the login screen's agreement dialog ("同意并继续"); the click handler is
 * rebuilt when either key state changes.
 */
@Suppress("UNCHECKED_CAST")
internal fun loginConfirmButton(
    firstKeyState: MutableState<*>,
    secondKeyState: MutableState<*>,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
    fourthState: MutableState<*>,
): @Composable () -> Unit = {
    val onClick = remember(firstKeyState, secondKeyState) {
        // Keyed only on the two key states, so the other four states are captured once. Arguments
        // follow LoginConfirmAction's order, not this function's: the first key state goes fourth
        // and the second key state sixth.
        LoginConfirmAction(firstState, secondState, thirdState, firstKeyState, fourthState, secondKeyState, 0)
    }
    TextButton(onClick = onClick as () -> Unit, content = slotContent(ScreenLambdas.aboutLambda))
}
