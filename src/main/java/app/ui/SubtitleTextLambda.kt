/*
 * Callable composable that shows a fixed subtitle string as full-width text in the given style,
 * with 4 dp of vertical padding and the on-surface color at 85 percent opacity.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

class SubtitleTextLambda(
    private val text: String,
    private val textStyle: TextStyle
) {
    @Composable
    operator fun invoke() {
        // Wrapping the text in SelectionContainer lets the user select and copy it, which a plain
        // Text does not allow.
        SelectionContainer {
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                style = textStyle,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.85f),
                textAlign = TextAlign.Start
            )
        }
    }
}
