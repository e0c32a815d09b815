package androidx.compose.runtime.changelist

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Static composable bodies of the ComposableSingletons holders, picked by [id]. Slot contents
 * (TextButton labels) are invoked as (scope, Composer, changed).
 */
class a_2(@JvmField val id: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        when (id) {
            // The retry label of the lists' load-failed item (ScreenContentLambda2 kind 0).
            12 -> (composer as Composer).runContent { Text("重试") }
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
