package app.login

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

/**
 * Composable singleton bodies of the app's dialogs (ComposeLambdas, DialogLambdas), chosen by
 * [index]; each takes (Composer, changed flags). Ids 2 and 3 are the labels of the privacy
 * prompt's two document links (staggeredgrid.b_2 case 10); the other ids are not shown anywhere.
 */
@OptIn(InternalComposeApi::class)
class LoginLambdaDispatcher(@JvmField val index: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        val composer = first as Composer
        val flags = second as Int
        if (composer.shouldExecute(flags and 3 != 2, flags and 1)) {
            when (index) {
                2 -> composer.runContent { Text("《用户协议》") }
                3 -> composer.runContent { Text("《隐私政策》") }
            }
        } else composer.skipToGroupEnd()
        return Unit
    }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
