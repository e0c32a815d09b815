/*
 * Renders an error message with an action callback in one of two layouts, chosen by kind.
 */
package app.ui.follow

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.profile.SavedFavoritesScreens

private class FollowItemContent2(
    private val label: String,
    private val onAction: () -> Unit,
    private val kind: Int
) {
    // kind 0 is shown as a grid item, the other kinds as list items
    @Composable
    operator fun invoke() { when (kind) {
        // Grid form: errorBanner inside a box padded 14dp horizontally and pinned to the top
        // start.
        0 -> Box(modifier = Modifier.padding(horizontal = 14.dp), contentAlignment = Alignment.TopStart) { errorBanner(label, onAction) }
        // Kind 1 and every other kind draw the same inline error.
        1 -> SavedFavoritesScreens.ErrorInline(label, onAction)
        else -> SavedFavoritesScreens.ErrorInline(label, onAction)
    }
    }
}
