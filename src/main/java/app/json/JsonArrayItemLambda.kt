package app.json

import org.json.JSONArray

/** Index-to-text lambdas over a [JSONArray], picked by [kind]. */
class JsonArrayItemLambda(private val array: JSONArray, private val kind: Int) : (Int) -> CharSequence {
    override fun invoke(index: Int): CharSequence = when (kind) {
        // A null element becomes an empty string, as ComposeTransitionLambda 16/17 do for lists.
        else -> if (array.isNull(index)) "" else array.opt(index)?.toString() ?: ""
    }
}
