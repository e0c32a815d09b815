/*
 * Wraps the article reader as a callable composable: each composition applies a window setup
 * effect tied to the current view, then fills the screen with a themed surface that hosts the
 * markdown reader scaffold, wired to the dismiss callback and a shared page counter.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView

class ArticleReaderLambda(
    private val onDismiss: () -> Unit,
    private val pageIndex: MutableIntState,
    private val uiState: State<ArticleState>
) {
    @Composable
    operator fun invoke() {
        val dialogView = LocalView.current

        // SideEffect runs its action after every successful recomposition, and keying remember on
        // the view rebuilds that action only when the hosting view changes.
        SideEffect(
            remember(dialogView) { DialogWindowSetup(dialogView, 0) as () -> Unit }
        )

        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // The advance callback is remembered per counter state, so the scaffold gets a stable
            // lambda, and each call raises the shared index by one, for example from 2 to 3.
            ArticleMarkdownReaderScaffold(
                uiState.value,
                onDismiss,
                remember(pageIndex) { { pageIndex.intValue++ } }
            )
        }
    }
}
