package app.ui.profile

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Button labels of the home lists (`app.login.PreviewLambdas`: 22 and 23 the retry of the empty and error states,
 * 24 "load more") and of the older login layout (`app.login.ScreenLambdas`: 25 the primary sign-in button, 26 the
 * phone sign-in entry, 27 and 28 the terms and privacy links, 29 the agreement dialog's confirm), chosen by [index].
 * Each is a button's RowScope content: (scope, Composer, changed flags).
 */
@OptIn(InternalComposeApi::class)
class ComposeLambdaDispatcher(@JvmField val index: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        val c = composer as Composer
        val flags = changed as Int
        if (c.shouldExecute(flags and 0x11 != 16, flags and 1)) {
            when (index) {
                22, 23 -> c.runContent { Text("重试") }
                24 -> c.runContent { Text("加载更多") }
                25 -> c.runContent { Text("微信登录", fontSize = 16.sp, fontWeight = FontWeight.Bold) }
                26 -> c.runContent { Text("手机号登录", fontSize = 16.sp, fontWeight = FontWeight.Bold) }
                27 -> c.runContent { Text("《用户协议》", style = MaterialTheme.typography.bodySmall, fontSize = 12.sp) }
                28 -> c.runContent { Text("《隐私政策》", style = MaterialTheme.typography.bodySmall, fontSize = 12.sp) }
                29 -> c.runContent { Text("同意并继续") }
            }
        } else c.skipToGroupEnd()
        return Unit
    }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
