/*
 * Dispatches a single invoke on kind to many small, unrelated bodies used as navigation and
 * settings lambdas. Most kinds build Compose enter or exit transitions of 300 ms, and several
 * configure navigation arguments or options. Others read a playlist, check the logged-in user,
 * write a setting or format a JSON map entry. Kind 25 is the identity on Int and serves as the
 * offset function for the plain slide kinds, so those slides move by a full width. Kinds that only
 * cast their argument return Unit but still throw ClassCastException on a wrong type.
 */
package app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import app.account.AppStores
import app.login.NavPopTransitionDispatch
import app.login.NegatedThirdFunction
import app.login.isRoute
import app.settings.AppSettings
import app.settings.ThemeMode
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

// One function object shared by many lambdas; [kind] selects the body that runs.
class NavLambda(val kind: Int) : (Any?) -> Any? {
    /**
     * Kinds not listed, such as 1, 11 and 15, fall to the else branch. Depending on the kind, the
     * result is Unit, a value or a transition.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            p1 as EpisodeSelection
            Unit
        }
        // Returns the playlist's list id.
        2 -> (p1 as PlaylistWithEpisodes).list.listId
        3 -> {
            p1 as ClassSerialDescriptorBuilder
            Unit
        }
        4 -> {
            p1 as ClassSerialDescriptorBuilder
            Unit
        }
        // This keeps a second copy of the destination from being stacked when it is already on top
        // of the back stack.
        5 -> {
            (p1 as NavOptionsBuilder).launchSingleTop = true
            Unit
        }
        6 -> {
            // Joins both parts with no separator; for example, Pair("ep", 3) gives "ep3".
            val pair = p1 as Pair<*, *>
            "${pair.first}${pair.second}"
        }
        7 -> {
            // This is true only when logged in and the stored user id equals the argument; when
            // logged out it is false whatever the id.
            val userId = p1 as String
            (AppStores.isLoggedIn.value as Boolean) && AppStores.userId.value == userId
        }
        // Returns a lazy sequence over the playlist's episodes.
        8 -> (p1 as PlaylistWithEpisodes).episodes.asSequence()
        9 -> {
            AppSettings.setKeepScreenAwake(p1 as Boolean)
            Unit
        }
        10 -> {
            // True selects the system theme and false forces light; this kind offers no dark
            // choice.
            AppSettings.setColorMode(if (p1 as Boolean) ThemeMode.SYSTEM else ThemeMode.LIGHT)
            Unit
        }
        12 -> {
            val entry = p1 as Map.Entry<*, *>
            val key = entry.key as String
            val value = entry.value as JsonElement
            val builder = StringBuilder()
            // For key a and element 1, this yields "a":1.
            builder.append(JsonPrimitive(key).toString())
            // Result is the key quoted as a JSON string, then ':', then the element's text.
            builder.append(':').append(value).toString()
        }
        13 -> {
            p1 as Long
            Unit
        }
        14 -> {
            p1 as AnimatedContentTransitionScope<*>
            // A cross-fade in which both sides take 300 ms.
            fadeIn(tween(300)) togetherWith fadeOut(tween(300))
        }
        16 -> {
            p1 as AnimatedContentTransitionScope<*>
            // The identity offset starts the entering screen one full width to the right.
            slideInHorizontally(tween(300), NavLambda(25) as (Int) -> Int)
        }
        17 -> {
            val segment = p1 as AnimatedContentTransitionScope<*>
            // There is no exit animation when isRoute matches the target entry against "playback";
            // otherwise the screen slides out with NavPopTransitionDispatch(3) as the offset.
            if (isRoute(segment.targetState as NavBackStackEntry, "playback")) {
                ExitTransition.None
            } else {
                slideOutHorizontally(tween(300), NavPopTransitionDispatch(3) as (Int) -> Int)
            }
        }
        18 -> {
            val segment = p1 as AnimatedContentTransitionScope<*>
            // This mirrors kind 17 for entering and checks the initial entry instead of the
            // target.
            if (isRoute(segment.initialState as NavBackStackEntry, "playback")) {
                EnterTransition.None
            } else {
                slideInHorizontally(tween(300), NegatedThirdFunction(11) as (Int) -> Int)
            }
        }
        // Exits one full width to the right through the identity offset of kind 25.
        19 -> {
            p1 as AnimatedContentTransitionScope<*>
            slideOutHorizontally(tween(300), NavLambda(25) as (Int) -> Int)
        }
        // Kinds 20 and 21 only set the string type, while 22 and the else branch also give an
        // empty default, which makes the argument optional.
        20 -> {
            (p1 as NavArgumentBuilder).type = NavType.StringType
            Unit
        }
        21 -> {
            (p1 as NavArgumentBuilder).type = NavType.StringType
            Unit
        }
        22 -> {
            val builder = p1 as NavArgumentBuilder
            builder.type = NavType.StringType
            builder.defaultValue = ""
            Unit
        }
        23 -> {
            p1 as AnimatedContentTransitionScope<*>
            slideInHorizontally(tween(300), NavLambda(25) as (Int) -> Int)
        }
        24 -> {
            val segment = p1 as AnimatedContentTransitionScope<*>
            if (isRoute(segment.targetState as NavBackStackEntry, "playback")) {
                ExitTransition.None
            } else {
                slideOutHorizontally(tween(300), NegatedThirdFunction(2) as (Int) -> Int)
            }
        }
        25 -> p1 as Int
        26 -> {
            val segment = p1 as AnimatedContentTransitionScope<*>
            if (isRoute(segment.initialState as NavBackStackEntry, "playback")) {
                EnterTransition.None
            } else {
                // Fades in over 200 ms, shorter than the 300 ms used elsewhere, unless isRoute
                // matches the initial entry against "playback".
                fadeIn(tween(200))
            }
        }
        // Works like kind 18 but uses NavPopTransitionDispatch(4) as the offset.
        27 -> {
            val segment = p1 as AnimatedContentTransitionScope<*>
            if (isRoute(segment.initialState as NavBackStackEntry, "playback")) {
                EnterTransition.None
            } else {
                slideInHorizontally(tween(300), NavPopTransitionDispatch(4) as (Int) -> Int)
            }
        }
        28 -> {
            p1 as AnimatedContentTransitionScope<*>
            slideOutHorizontally(tween(300), NavLambda(25) as (Int) -> Int)
        }
        else -> {
            val builder = p1 as NavArgumentBuilder
            builder.type = NavType.StringType
            builder.defaultValue = ""
            Unit
        }
    }
}
