package app.ui.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.components.LazyIcons
import app.ui.components.NavigationBarTitle

/**
 * The podcast-list page's pieces: its top-bar title and back icon (BackNavigationLambda 22 and 23), and
 * the loading-more footer its list shows while more pages may follow.
 */
object LazyListFooterContent {
    @JvmField val titleLambda: @Composable () -> Unit = { NavigationBarTitle("播客") }
    @JvmField val iconLambda: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }

    @Composable
    operator fun invoke() {
        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
        }
    }
}
