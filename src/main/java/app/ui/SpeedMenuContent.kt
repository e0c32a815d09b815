/*
 * Lists playback speeds as dropdown items that report the chosen speed and then close the menu.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import kotlin.math.abs

@Composable
internal fun ColumnScope.SpeedMenuContent(
    speeds: List<Float>,
    onSelect: (Float) -> Unit,
    labelFormatter: (Float) -> String,
    currentSpeed: Float,
    expanded: MutableState<Boolean>
) {
    // Items appear in the reverse of the list order, so an ascending list shows the fastest speed
    // first.
    speeds.reversed().forEach { speed ->
        val onClickSpeed = remember(onSelect, speed) {
            {
                // The remembered click handler is rebuilt only when onSelect or speed changes, and
                // it reports the speed before closing the menu.
                onSelect(speed)
                expanded.value = false
            }
        }
        // The current speed is highlighted when it is within 0.01 of an item, so 1.499 still
        // matches 1.5.
        DropdownMenuItem(
            text = {
                Text(
                    text = labelFormatter(speed),
                    color = if (abs(speed - currentSpeed) < 0.01f) MaterialTheme.colorScheme.primary else Color.Unspecified
                )
            },
            onClick = onClickSpeed
        )
    }
}
