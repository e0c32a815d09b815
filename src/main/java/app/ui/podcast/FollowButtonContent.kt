/*
 * Draws a follow button's inner content: a small spinner while a follow request is loading, and
 * otherwise a label that depends on whether the podcast is already followed. The object is handed
 * to a button as its row content through asContent, and invoke ignores the RowScope and passes
 * only the composer and change flags to Content.
 */
package app.ui.podcast

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * color is the spinner's tint, stored as Long.
 */
class FollowButtonContent(
    val color: Long,
    val loading: Boolean,
    val followed: Boolean,
) : Function3<RowScope, Composer, Int, Unit> {
    // Button content compiled as (RowScope, Composer, changed flags); the body needs no scope.
    private val content: @Composable () -> Unit = { Content() }

    /**
     * The RowScope argument is dropped, since nothing in Content is placed relative to the row.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        (content as (Composer, Int) -> Unit)(composer, changed)

    /** Passed where a button's `RowScope.() -> Unit` content goes. */
    @Suppress("UNCHECKED_CAST")
    fun asContent() = this as @Composable RowScope.() -> Unit

    @Composable
    private fun Content() {
        // loading takes priority, so followed has no effect on what is shown until loading is
        // false.
        if (loading) {
            // Color(ULong) reads a packed Compose colour value, so color must hold Color.value
            // turned into a Long, not an ARGB int.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color(color.toULong()),
                strokeWidth = 2.dp,
            )
        } else {
            // One of two fixed labels is chosen by followed; both are bold body text.
            val text = if (followed) "已关注" else "关注"
            Text(text, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
