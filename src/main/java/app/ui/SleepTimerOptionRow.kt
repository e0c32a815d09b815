/*
 * Draws one sleep-timer choice as a full-width row with its label at the start and, only when this
 * option's value equals the selected value, a small check icon at the end. The holder keeps the
 * three values, and the composable reads them on each composition.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The check depends on exact equality of the two Long values. For example, timerValue 30 with
 * selectedValue 30 shows it, and 30 with 15 hides it.
 */
class SleepTimerOptionRow(
    val label: String,
    val timerValue: Long,
    val selectedValue: Long,
) {
    @Composable
    operator fun invoke() {
        val label = label
        val minutes = timerValue
        val selected = selectedValue
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = label)
            // The check icon has no content description, so the selection is shown only visually,
            // next to the label text.
            if (minutes == selected) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}
