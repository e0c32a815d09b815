package app.ui.follow

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Wraps composable content. kind 0 requires the scope to be a LazyItemScope, otherwise the cast
 * throws ClassCastException.
 */
class FollowContentLambda(
    private val kind: Int,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            // Lazy list item: the content fills the parent inside a Box.
            0 -> Box(modifier = (scope as LazyItemScope).run { Modifier.fillParentMaxSize() }, contentAlignment = Alignment.TopStart) {
                content()
            }
            // Pull-to-refresh container: the content is shown directly.
            else -> content()
        }
    }
}
