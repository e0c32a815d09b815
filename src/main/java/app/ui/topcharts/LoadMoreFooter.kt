/*
 * Draws the single footer cell at the end of the charts grid. It shows one of three states in a
 * fixed priority: a spinner with a caption, an error message with a retry button, or an
 * end-of-list note. The branches are checked in order, so loading wins over a stored error, and an
 * error wins over the end-of-list note. For example, isLoading=true with error set still shows
 * only the spinner.
 */
package app.ui.topcharts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

class LoadMoreFooter(
    val isLoading: Boolean,
    val error: String?,
    val hasMore: Boolean,
    val onRetry: () -> Unit
) {
    @Composable
    operator fun LazyGridItemScope.invoke() {
        // Nothing is shown while more pages remain and none is loading
        when {
            isLoading -> {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 18.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    CircularProgressIndicator()
                    Text(
                        text = "正在加载更多...",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            // `error` is a constructor val, so this null check smart-casts it to String for the
            // Text below.
            error != null -> {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 18.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = error,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        textAlign = TextAlign.Center
                    )
                    // onRetry is passed straight through. The footer holds no state of its own, so
                    // what it shows changes only when the caller rebuilds it with new flags.
                    TextButton(onClick = onRetry) {
                        Text("重试")
                    }
                }
            }
            // This branch is reached only when nothing is loading and no error is held.
            !hasMore -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 18.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "已显示全部",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
