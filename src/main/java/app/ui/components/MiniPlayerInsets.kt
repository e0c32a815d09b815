/*
 * Passes the mini player's height down the composition so content can reserve bottom space for it.
 * The space is added either as Modifier padding or merged into existing PaddingValues.
 */
package app.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The default of 0.dp means nothing is reserved outside a ProvideMiniPlayerInset block.
 */
val LocalMiniPlayerInset = staticCompositionLocalOf { 0.dp }

@Composable
fun ProvideMiniPlayerInset(height: Dp, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalMiniPlayerInset provides height, content = content)
}

fun Modifier.miniPlayerSafeArea(extraBottom: Dp = 0.dp): Modifier = composed {
    val miniPlayerHeight = LocalMiniPlayerInset.current
    padding(bottom = miniPlayerHeight + extraBottom)
}

@Composable
fun PaddingValues.withMiniPlayerSafeArea(): PaddingValues {
    val extraBottom = 0.dp
    val dir = LocalLayoutDirection.current
    val miniPlayerHeight = LocalMiniPlayerInset.current
    // Only the bottom grows: a bottom of 16dp with a 64dp inset gives 80dp. Start and end keep
    // their values for the current layout direction.
    val newBottom = calculateBottomPadding() + (miniPlayerHeight + extraBottom)
    return PaddingValues(
        start = calculateStartPadding(dir),
        top = calculateTopPadding(),
        end = calculateEndPadding(dir),
        bottom = newBottom,
    )
}
