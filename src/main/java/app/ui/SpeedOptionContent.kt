/*
 * Renders one row of a speed picker: the formatted speed on the left and, only for the selected
 * speed, a check mark at the right end.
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
 * 【功能说明】:
 * - 左侧显示倍速值，右侧在当前倍速项显示对勾图标。
 */
@Composable
fun SpeedOptionContent(speed: Float, selectedSpeed: Float, formatter: (Float) -> String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = formatter(speed))
        // This uses exact float equality, so 1.25f matches 1.25f but not a value computed to
        // 1.2500001f.
        if (speed == selectedSpeed) {
            // With a null content description, accessibility services do not announce the check on
            // its own.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
