/*
 * Emits one dropdown menu item per sleep-timer option. Each item shows its label through
 * SleepTimerOptionRow, with the current duration, and on click runs a SelectLongAndHideAction
 * built from that option's value.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class SleepTimerMenuContent(
    val options: List<Pair<Long, String>>,
    val onSelect: (Long) -> Unit,
    val duration: Long,
    val mediaSource: MutableState<Boolean>,
) {

    @Composable
    operator fun ColumnScope.invoke() {
        options.forEach { (minutes, label) ->
            val onClick = remember(onSelect, minutes) {
                SelectLongAndHideAction(
                    minutes,
                    mediaSource,
                    onSelect,
                ) as () -> Unit
            }

            DropdownMenuItem(
                text = {
                    SleepTimerOptionRow(
                        label,
                        duration,
                        minutes,
                    )()
                },
                onClick = onClick,
            )
        }
    }
}
