package androidx.compose.foundation.lazy

import androidx.compose.runtime.MutableState

/**
 * Click actions over three captured values, picked by [id]. Only the id that is built is here: 8, a
 * category of the curated library's dropdown (ScreenContentLambda3 case 0), closes the dropdown [c] and
 * hands the category [b] to [a], as its "all" entry (BooleanStateCallback 1) does with null.
 */
class g_2(@JvmField val a: Any?, @JvmField val b: Any?, @JvmField val c: Any?, @JvmField val id: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (c as MutableState<Boolean>).value = false
        (a as (Any?) -> Any?)(b)
    }
}
