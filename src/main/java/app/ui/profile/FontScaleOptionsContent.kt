/*
 * Shows each FontScaleOptions entry as a radio row with its label and percentage, and marks the
 * entry whose scale matches the current fontScale. The class holds no state, so any tap only
 * reports the option through onScaleSelected, and the caller must pass in a new fontScale for the
 * mark to move.
 */
package app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FontScaleOptionsContent(
    private val fontScale: Float,
    private val onScaleSelected: (FontScaleOption) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
    Column {
        FontScaleOptions.forEach { option ->
            val selected = kotlin.math.abs(option.scale - fontScale) < 0.01f
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        onScaleSelected(option)
                    }
                    .padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The radio button takes its own click, so it repeats the row's callback to select
                // from either spot.
                RadioButton(selected = selected, onClick = {
                    onScaleSelected(option)
                })
                Text(
                    text = "${option.label} ${(option.scale * 100).toInt()}%",
                    style = profileListItemTextStyle(),
                    modifier = Modifier.padding(start = 8.dp),
                )
            }
        }
    }
    }
}
