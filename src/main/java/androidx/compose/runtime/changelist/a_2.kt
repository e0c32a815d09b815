package androidx.compose.runtime.changelist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.NoMoreDataFooter

/**
 * Static composable bodies of the ComposableSingletons holders, picked by [id]. Slot contents
 * (TextButton labels) are invoked as (scope, Composer, changed).
 */
class a_2(@JvmField val id: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        when (id) {
            // The curated list's rows (components.LifecycleListBuilder kind 1): first load, then
            // the retry label of its load-failed item (ScreenContentLambda2 kind 0), loading more
            // and the end of the list.
            11 -> (composer as Composer).runContent {
                Box(Modifier.fillMaxWidth().padding(vertical = 48.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            }
            12 -> (composer as Composer).runContent { Text("重试") }
            13 -> (composer as Composer).runContent {
                Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                }
            }
            14 -> (composer as Composer).runContent { NoMoreDataFooter() }
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
