@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package androidx.compose.foundation.text.input.internal.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavHostController
import app.ui.follow.followEmptyView

/**
 * Composable bodies picked by [a], capturing [b] and [c]; invoked as (Composer, changed flags).
 * 3: the follow tab's refreshable content while nothing is followed (b the NavHostController).
 */
class i(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val changed = p2 as Int
        when (a) {
            else -> {
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    if (isTraceInProgress()) traceEventStart(545012156, changed, -1, "com.example.AIPodcast.ui.follow.FollowScreen.<anonymous>.<anonymous> (FollowScreen.kt:125)")
                    val navController = b as NavHostController
                    composer.runContent { followEmptyView(navController) }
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
