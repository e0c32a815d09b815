@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package androidx.compose.runtime.snapshots

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.ui.follow.FollowViewModel
import app.ui.follow.ViewModelAction
import app.ui.follow.followErrorView

/**
 * Composable bodies picked by [b], capturing [a]; invoked as (Composer, changed flags).
 * 5: the follow tab's error body while nothing is shown (a the FollowViewModel); retry reloads.
 */
class d(@JvmField val a: Any?, @JvmField val b: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val changed = p2 as Int
        when (b) {
            else -> {
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    if (isTraceInProgress()) traceEventStart(281315131, changed, -1, "com.example.AIPodcast.ui.follow.FollowScreen.<anonymous>.<anonymous> (FollowScreen.kt:137)")
                    val viewModel = a as FollowViewModel
                    composer.runContent { followErrorView(onRetry = remember(viewModel) { { ViewModelAction(viewModel, 1).invoke() } }) }
                    if (isTraceInProgress()) traceEventEnd()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
