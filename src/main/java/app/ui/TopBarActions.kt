/*
 * Draws a top-bar row, vertically centered: a back button, a second button whose icon comes from
 * ScreenLambdasB.slotTwo, then the caller's extra content. Each button is 48 dp and has its own
 * enabled flag.
 */
package app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class TopBarActions(
    val onBackClick: () -> Unit,
    val backEnabled: Boolean,
    val onMoreClick: () -> Unit,
    val moreEnabled: Boolean,
    val extraContent: @Composable () -> Unit,
    val isFavorite: Boolean
) {
    @Composable
    operator fun invoke() {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.size(48.dp),
                enabled = backEnabled
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = if (isFavorite) {
                        // Color(Int) reads the value as packed ARGB; this fixed color replaces the
                        // theme's onSurface only while isFavorite is true.
                        Color(187525120)
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    }
                )
            }
            IconButton(
                onClick = onMoreClick,
                modifier = Modifier.size(48.dp),
                enabled = moreEnabled,
                content = ScreenLambdasB.slotTwo as @Composable () -> Unit
            )

            // Called last, so whatever it emits follows the two buttons in the row.
            extraContent()
        }
    }
}
