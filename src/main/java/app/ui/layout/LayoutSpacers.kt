package app.ui.layout

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Fixed gaps between stacked items; sizes are in dp. */
object LayoutSpacers {
    @Composable
    fun VerticalSpace(height: Int, modifier: Modifier) {
        Spacer(modifier.height(height.dp))
    }
}
