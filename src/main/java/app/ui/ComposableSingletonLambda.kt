package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Bodies of the holder fields built with `composableLambdaInstance(key, false, ComposableSingletonLambda(id))`.
 * Lazy-item entries take (LazyItemScope, Composer, change flags). Only the ids the app composes are here:
 * 20 is the loading-more footer of a paged episode list (SearchFieldLambdas.searchEmptyLambda).
 */
class ComposableSingletonLambda(val id: Int) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val content: @Composable () -> Unit = when (id) {
            20 -> {
                {
                    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                    }
                }
            }
            else -> return Unit
        }
        (content as (Composer, Int) -> Unit)(p2 as Composer, p3 as Int)
        return Unit
    }
}
