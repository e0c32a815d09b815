package androidx.compose.foundation.text.selection

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

/**
 * Composable singleton bodies chosen by [a], each taking (Composer, changed flags). Id 1 is
 * ComposeLambdas.composableLambdaC, which nothing shows, so it composes nothing.
 */
@OptIn(InternalComposeApi::class)
class h_2(@JvmField val a: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val flags = p2 as Int
        if (!composer.shouldExecute(flags and 3 != 2, flags and 1)) composer.skipToGroupEnd()
        return Unit
    }
}
