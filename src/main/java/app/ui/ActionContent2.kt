/*
 * Renders the inner content of an action button picked by mode, with the shared boolean state
 * switching each variant between its idle and busy look.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun ActionContent2(
    mode: Int,
    state: MutableState<Boolean>,
    value: Any
) {
    // Mode 0 shows a white save label that changes to its saving text while state is true, mode 1
    // shows the create label, and every other mode shows a check icon.
    when (mode) {
        0 -> Text(
            text = if (state.value) "保存中..." else "保存",
            color = Color.White
        )
        1 -> {
            // The 16 dp spinner and its 8 dp gap sit before the label only while state is true, so
            // the label moves right while busy.
            if (state.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            Text(text = "创建")
        }
        else -> {
            // For the icon modes, value must be the caller's ColumnScope, and any other type makes
            // this cast throw ClassCastException.
            val columnScope = value as ColumnScope
            // The check fades in while growing from 80% of its size when state turns true.
            columnScope.AnimatedVisibility(
                visible = state.value,
                enter = fadeIn() + scaleIn(initialScale = 0.8f)
            ) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }
}
