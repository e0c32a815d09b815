package app.ui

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

/**
 * Bodies of the holder fields built with `composableLambdaInstance(key, false, ComposableSingletonLambda(id))`.
 * Lazy-item entries take (LazyItemScope, Composer, change flags). Only the ids the app composes are here:
 * 1-3 are the playback dialogs' button labels (ScreenLambdasA: the cold-show notice's confirm, the sign-in
 * prompt's confirm and cancel), 5 the share card's retry label (ScreenLambdasC.slotThree), 20 the
 * loading-more footer of a paged episode list (SearchFieldLambdas.searchEmptyLambda).
 */
class ComposableSingletonLambda(val id: Int) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val content: @Composable () -> Unit = when (id) {
            1 -> { { Text("知道了") } }
            2 -> { { Text("去登录") } }
            3 -> { { Text("取消") } }
            5 -> { { Text("重试") } }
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
