/*
 * Composable error UI chosen by kind, where each variant calls onRefresh when the user asks to
 * reload. Kind 0 centers a load-failure message and button within most of a lazy list item. Kind 1
 * shows an error-colored card inside an animated-visibility scope, and its body is this same class
 * with kind 2. Kind 2 lays out an icon, the message and a clickable refresh label in one row.
 * Other kinds place a single button near the top of a padded lazy item. The scope argument must
 * match the receiver each branch casts it to, or the cast throws.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.login.slotContent
import app.ui.layout.LayoutSpacers
import app.ui.follow.IndexedAction
import app.ui.search.SearchComposables

class ScreenContentLambda2(
    private val onRefresh: () -> Unit,
    private val kind: Int
) {
    @Composable
    operator fun invoke(scope: Any?): Unit = when (kind) {
        // fillParentMaxHeight(0.8f) sizes the box to 80% of the list viewport's height, e.g. 640
        // px of an 800 px viewport, so the message sits near the middle even when the list has no
        // other items.
        0 -> with(scope as LazyItemScope) {
            Box(
                modifier = Modifier.fillParentMaxWidth().fillParentMaxHeight(0.8f),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "加载失败",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    LayoutSpacers.VerticalSpace(12, Modifier)
                    TextButton(onClick = onRefresh, content = slotContent(ComposableSingletons.lambda3))
                }
            }
        }
        // The card draws on the errorContainer color, so it stands apart from normal content while
        // the visibility animation shows it.
        1 -> with(scope as AnimatedVisibilityScope) {
            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.errorContainer
                )
            ) {
                // A new instance with kind 2 renders the card body, and the card content's
                // ColumnScope receiver is what kind 2 casts to.
                ScreenContentLambda2(onRefresh, 2)(this)
            }
        }
        2 -> with(scope as ColumnScope) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Filled.ErrorOutline,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.error
                )
                // weight(1f) gives the message all the width left after the icon and label,
                // pushing the refresh label to the row's end.
                Text(
                    text = "加载失败",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium
                )
                // remember keyed on onRefresh keeps the same click action across recompositions
                // and builds a new IndexedAction only when onRefresh changes.
                Text(
                    text = "刷新",
                    modifier = Modifier.clickable(onClick = remember(onRefresh) { IndexedAction(onRefresh, 1) } as () -> Unit),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
        }
        else -> with(scope as LazyItemScope) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 52.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Button content comes from SearchComposables.lambda, unlike kind 0, which wraps
                // ComposableSingletons.lambda3 with slotContent.
                TextButton(onClick = onRefresh, content = SearchComposables.lambda)
            }
        }
    }
}
