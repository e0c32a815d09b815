package app.login

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.text.font.FontWeight

/**
 * Composable singleton bodies of the quota-exceeded page (`subscription.ComposableSingletons`: 7 its upgrade
 * button's label, 8 an empty slot), the subscription page (`subscription.ComposableSingletonsMain`: 9 title,
 * 10 plan mark, 11 retry label, 12 load error) and the top charts (`topcharts.ComposableSingletons`: 13 and 14 the
 * retry labels of the page's error and of its load-more footer), chosen by [id]. Each is scoped content (a
 * button's RowScope): (scope, Composer, changed flags).
 */
@OptIn(InternalComposeApi::class)
class ComposableLambda2(@JvmField val id: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        val c = composer as Composer
        val flags = changed as Int
        if (c.shouldExecute(flags and 0x11 != 16, flags and 1)) {
            when (id) {
                7 -> c.runContent { Text("升级会员") }
                9 -> c.runContent { Text("会员订阅", fontWeight = FontWeight.SemiBold) }
                10 -> c.runContent { Icon(Icons.Outlined.WorkspacePremium, contentDescription = null) }
                11, 13, 14 -> c.runContent { Text("重试") }
                12 -> c.runContent { Text("加载失败", color = MaterialTheme.colorScheme.error) }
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

/**
 * A holder's [lambda] as the composable type its slot takes, e.g. a button's `RowScope.() -> Unit`. An explicit
 * `as` to a function type checks the first arity the object implements, which for a ComposableLambda is 2.
 */
@Suppress("UNCHECKED_CAST")
fun <T> slotContent(lambda: ComposableLambda): T = lambda as T
