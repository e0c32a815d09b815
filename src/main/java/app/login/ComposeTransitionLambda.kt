/*
 * Provides one function object that returns navigation transitions, a grid span, or small string
 * conversions, with the constructor's kind choosing the branch on every invoke. Navigation
 * branches read an AnimatedContentTransitionScope over NavBackStackEntry and return no animation
 * when isRoute matches the entry involved against "playback". Text branches decode short HTML
 * matches through a shared cache, trim strings, hex-format bytes and build "key=value" pairs. The
 * pair branch formats collection elements with further instances of this class. Each branch casts
 * arg to the type it expects, so an argument of the wrong type for its kind fails with
 * ClassCastException.
 */
package app.login

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.core.text.HtmlCompat
import androidx.navigation.NavBackStackEntry

import androidx.compose.foundation.lazy.grid.GridItemSpan as ItemSpanHolder
import app.json.JsonArrayItemLambda
import app.textpreview.HtmlText
import app.ui.NavLambda

import org.json.JSONArray

/**
 * Shared single-argument lambda; [kind] selects which behaviour is run.
 */
class ComposeTransitionLambda(private val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Kinds 0, 1, 4, 5, 8, 10 and 15 ignore arg. Any kind not listed, including negative
        // values and values from 18 up, falls through to the pair formatter.
        return when (kind) {
            0 -> slideOutHorizontally(tween(300), NavLambda(25) as (Int) -> Int)
            1 -> slideInHorizontally(tween(300), NavLambda(25) as (Int) -> Int)
            2 -> {
                val scope = arg as AnimatedContentTransitionScope<NavBackStackEntry>
                // Checks the destination being entered. When it is playback, the screen being left
                // stays still instead of sliding out.
                if (isRoute(scope.targetState, "playback")) {
                    ExitTransition.None
                } else {
                    slideOutHorizontally(tween(300), NegatedThirdFunction(9))
                }
            }
            3 -> {
                val scope = arg as AnimatedContentTransitionScope<NavBackStackEntry>
                // Mirror of kind 2: checks the destination being left, so returning from playback
                // shows the revealed screen without a slide-in.
                if (isRoute(scope.initialState, "playback")) {
                    EnterTransition.None
                } else {
                    slideInHorizontally(tween(300), NegatedThirdFunction(1))
                }
            }
            4 -> slideOutHorizontally(tween(300), NavLambda(25) as (Int) -> Int)
            // Fade branches use 200 ms, while the slide branches above use 300 ms.
            5 -> fadeIn(tween(200))
            6 -> {
                val scope = arg as AnimatedContentTransitionScope<NavBackStackEntry>
                if (isRoute(scope.targetState, "playback")) {
                    ExitTransition.None
                } else {
                    fadeOut(tween(200))
                }
            }
            7 -> {
                val scope = arg as AnimatedContentTransitionScope<NavBackStackEntry>
                if (isRoute(scope.initialState, "playback")) {
                    EnterTransition.None
                } else {
                    fadeIn(tween(200))
                }
            }
            8 -> fadeOut(tween(200))
            9 -> {
                val scope = arg as AnimatedContentTransitionScope<NavBackStackEntry>
                if (isRoute(scope.targetState, "playback")) {
                    ExitTransition.None
                } else {
                    fadeOut(tween(200))
                }
            }
            // The item spans two columns of the lazy grid.
            10 -> GridItemSpan(2)
            11 -> {
                // Short matches are decoded as HTML, with results kept in a cache
                var value = (arg as MatchResult).value
                // Only matches of 64 characters or fewer are decoded. A 65-character match is
                // returned unchanged and never cached. The cache is keyed by the raw match text.
                if (value.length <= 64) {
                    val cache = HtmlText.textCache
                    var decoded = cache.get(value)
                    if (decoded == null) {
                        // Calling toString drops the Spanned styling, so only plain text is stored
                        // in the cache and returned.
                        decoded = HtmlCompat.fromHtml(value, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                        cache.put(value, decoded)
                    }
                    value = decoded
                }
                value
            }
            12 -> (arg as String).trim()
            // Formatter treats a negative Byte as unsigned for %x, so 10 gives "0a" and -1 gives
            // "ff".
            13 -> String.format("%02x", arg as Byte)
            14 -> arg as ItemSpanHolder?
            15 -> Unit
            // A null element becomes an empty string, so listOf(1, null, 3) joins to "1,,3".
            16 -> arg?.toString() ?: ""
            17 -> arg?.toString() ?: ""
            else -> {
                // Formats a key/value pair as "key=value", joining collection values with commas
                val (key, value) = arg as Pair<String, Any>
                // Iterables, arrays and JSONArray values are joined with bare commas, with no
                // spaces. For example, ("ids", listOf(1, 2)) becomes "ids=1,2". Any other value
                // uses its toString.
                val joined = when (value) {
                    is Iterable<*> -> value.joinToString(
                        ",",
                        transform = ComposeTransitionLambda(16) as (Any?) -> CharSequence
                    )
                    is Array<*> -> value.joinToString(
                        ",",
                        transform = ComposeTransitionLambda(17) as (Any?) -> CharSequence
                    )
                    is JSONArray -> (0 until value.length()).joinToString(
                        ",",
                        transform = JsonArrayItemLambda(value, 22)
                    )
                    else -> value.toString()
                }
                key + "=" + joined
            }
        }
    }
}
