/*
 * Lays out a full-screen subtitle selector in two passes of the same class: the outer pass paints
 * a background-colored Surface, and the inner pass fills it with a Scaffold. The Scaffold takes
 * its top bar from ScreenContentLambda3 with onDismiss, and its bottom bar from
 * SubtitleSelectorBottomBar with the selection callback and the duration, sleep-timer and speed
 * states. Its body comes from ScreenSlotLambda with the items, list state and scrollBehavior. Both
 * passes share the same MutableState objects, which are passed in from outside.
 */
package app.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.player.PlayerController
import app.ui.compose.ScreenContentLambda3
import app.ui.components.ScreenSlotLambda

class SubtitleSelectorContent(
    val onDismiss: () -> Unit,
    val viewModel: ItemLabelProvider,
    val items: List<*>,
    val subtitle: PlayerController,
    val onSelect: (Any?) -> Unit,
    val duration: MutableState<Any?>,
    val showSleepTimerMenu: MutableState<Any?>,
    val sleepTimerRemaining: MutableState<Any?>,
    val sleepTimer: MutableState<Any?>,
    val playbackSpeedState: MutableState<Any?>,
    val currentPeakLevel: LazyListState,
    val scrollBehavior: NavBackStackEntryScope,
    val caseIndex: Int,
) {

    // Case 0 draws the dialog surface, any other case the scaffold inside it.
    @Composable
    operator fun invoke() {
        if (caseIndex == 0) {
            // The inner copy gets every argument unchanged except caseIndex, which is fixed at 1,
            // so it takes the Scaffold branch and composition stops after one level of nesting.
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
                content = {
                    SubtitleSelectorContent(
                        onDismiss,
                        viewModel,
                        items,
                        subtitle,
                        onSelect,
                        duration,
                        showSleepTimerMenu,
                        sleepTimerRemaining,
                        sleepTimer,
                        playbackSpeedState,
                        currentPeakLevel,
                        scrollBehavior,
                        1,
                    )()
                },
            )
        } else {
            // Content window insets are set to zero, so the Scaffold adds no system-bar padding of
            // its own. The innerPadding passed to ScreenSlotLambda then reflects only the space
            // the top and bottom bars take.
            Scaffold(
                topBar = { ScreenContentLambda3(onDismiss, 6)() },
                bottomBar = {
                    SubtitleSelectorBottomBar(
                        viewModel,
                        items,
                        subtitle,
                        onSelect,
                        onDismiss,
                        duration,
                        showSleepTimerMenu,
                        sleepTimerRemaining,
                        sleepTimer,
                        playbackSpeedState,
                    )()
                },
                contentWindowInsets = WindowInsets(0, 0, 0, 0),
                content = { innerPadding ->
                    ScreenSlotLambda(
                        items,
                        currentPeakLevel,
                        scrollBehavior,
                        duration,
                    )(innerPadding)
                },
            )
        }
    }
}
