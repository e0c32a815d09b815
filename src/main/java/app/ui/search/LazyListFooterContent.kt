package app.ui.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.internal.composableLambdaInstance
import app.ui.profile.LambdaDispatcher

/**
 * The podcast-list page's pieces: its top-bar title and back icon (BackNavigationLambda 22 and 23), the page's
 * composable singletons of profile LambdaDispatcher 8 and 9, and the loading-more footer its list shows while
 * more pages may follow.
 */
object LazyListFooterContent {
    @Suppress("UNCHECKED_CAST")
    @JvmField val titleLambda = composableLambdaInstance(335778876, false, LambdaDispatcher(8)) as @Composable () -> Unit
    @Suppress("UNCHECKED_CAST")
    @JvmField val iconLambda = composableLambdaInstance(991022427, false, LambdaDispatcher(9)) as @Composable () -> Unit

    @Composable
    operator fun invoke() {
        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
        }
    }
}
