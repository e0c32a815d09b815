/*
 * Builds the enter and exit transitions, plus one argument setup, for a navigation graph. Each
 * instance is a one-argument function whose integer variant picks what it returns. Transition
 * variants cast the argument to an AnimatedContentTransitionScope over back stack entries and
 * return an EnterTransition or ExitTransition. Several of them check the route on the other side
 * and return None when it is "playback", so moving to or from that route leaves this screen still.
 * Variant 4 instead configures a NavArgumentBuilder and returns Unit, so the caller must pair each
 * variant with the matching argument and expected result type.
 */
package app.login

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType

// Transition and argument lambdas of the navigation graph, picked by variant.
class NavTransitionSpec(
    private val variant: Int,
) : (Any?) -> Any {

    /**
     * Variants that cast arg throw when it is null or of another type; variants that build a fixed
     * transition ignore arg entirely.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any {
        return when (variant) {
            // Offsets are fractions of the full size the lambda receives, so with a 1080 px wide
            // container, it / 4 starts the slide 270 px to the right.
            0 -> slideInHorizontally(animationSpec = tween(300), initialOffsetX = { it / 4 })
            // An exit toward "playback" keeps this screen still; any other exit moves it left by a
            // third, 360 of 1080 px.
            1 -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.destination.route == "playback") {
                ExitTransition.None
            } else {
                slideOutHorizontally(animationSpec = tween(300), targetOffsetX = { -(it / 3) })
            }
            // Mirrors variant 1, but checks the initial route instead of the target route and
            // slides in from a third to the left.
            2 -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.destination.route == "playback") {
                EnterTransition.None
            } else {
                slideInHorizontally(animationSpec = tween(300), initialOffsetX = { -(it / 3) })
            }
            // Variants 0 to 3 form a set: in from the right, out to the left, back in from the
            // left, and out to the right. 18 to 21 repeat it exactly, and 6 to 9 repeat it with
            // the left moves at a quarter.
            3 -> slideOutHorizontally(animationSpec = tween(300), targetOffsetX = { it / 4 })
            4 -> {
                val builder = arg as NavArgumentBuilder
                // Declaring a string type with an empty default makes the argument optional, so a
                // route that omits it still navigates and readers get a non-null value.
                builder.type = NavType.StringType
                builder.defaultValue = ""
                // Unit is returned explicitly because the builder is changed in place and the when
                // must still yield a value.
                Unit
            }
            // Fades run for 200 ms, shorter than the 300 ms slides.
            5 -> fadeOut(animationSpec = tween(200))
            6 -> slideInHorizontally(animationSpec = tween(300), initialOffsetX = { it / 4 })
            7 -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.destination.route == "playback") {
                ExitTransition.None
            } else {
                slideOutHorizontally(animationSpec = tween(300), targetOffsetX = { -(it / 4) })
            }
            8 -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.destination.route == "playback") {
                EnterTransition.None
            } else {
                slideInHorizontally(animationSpec = tween(300), initialOffsetX = { -(it / 4) })
            }
            9 -> slideOutHorizontally(animationSpec = tween(300), targetOffsetX = { it / 4 })
            // Variants 10 to 13 pair no enter animation with a slower, 500 ms exit that drops a
            // quarter of the height.
            10 -> EnterTransition.None
            11 -> slideOutVertically(animationSpec = tween(500), targetOffsetY = { it / 4 })
            12 -> EnterTransition.None
            13 -> slideOutVertically(animationSpec = tween(500), targetOffsetY = { it / 4 })
            // Variants 14 to 17 are the vertical set: rise in from a quarter below, exit down
            // unless going to "playback", come back from a quarter above unless coming from
            // "playback", and exit down again.
            14 -> slideInVertically(animationSpec = tween(300), initialOffsetY = { it / 4 })
            15 -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.destination.route == "playback") {
                ExitTransition.None
            } else {
                slideOutVertically(animationSpec = tween(300), targetOffsetY = { it / 4 })
            }
            16 -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.destination.route == "playback") {
                EnterTransition.None
            } else {
                slideInVertically(animationSpec = tween(300), initialOffsetY = { -(it / 4) })
            }
            17 -> slideOutVertically(animationSpec = tween(300), targetOffsetY = { it / 4 })
            18 -> slideInHorizontally(animationSpec = tween(300), initialOffsetX = { it / 4 })
            19 -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.destination.route == "playback") {
                ExitTransition.None
            } else {
                slideOutHorizontally(animationSpec = tween(300), targetOffsetX = { -(it / 3) })
            }
            20 -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.destination.route == "playback") {
                EnterTransition.None
            } else {
                slideInHorizontally(animationSpec = tween(300), initialOffsetX = { -(it / 3) })
            }
            21 -> slideOutHorizontally(animationSpec = tween(300), targetOffsetX = { it / 4 })
            // Variants 22 to 26 use only fades, with the same "playback" skip in 24 and 25.
            22 -> fadeIn(animationSpec = tween(200))
            23 -> fadeIn(animationSpec = tween(200))
            24 -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.destination.route == "playback") {
                ExitTransition.None
            } else {
                fadeOut(animationSpec = tween(200))
            }
            25 -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.destination.route == "playback") {
                EnterTransition.None
            } else {
                fadeIn(animationSpec = tween(200))
            }
            26 -> fadeOut(animationSpec = tween(200))
            27 -> slideInHorizontally(animationSpec = tween(300), initialOffsetX = { it / 4 })
            // Variants 27, 28 and the else branch follow the first three steps of 6 to 8. Every
            // variant outside 0 to 28 reaches the else branch, which casts arg as a transition
            // scope.
            28 -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).targetState.destination.route == "playback") {
                ExitTransition.None
            } else {
                slideOutHorizontally(animationSpec = tween(300), targetOffsetX = { -(it / 4) })
            }
            else -> if ((arg as AnimatedContentTransitionScope<NavBackStackEntry>).initialState.destination.route == "playback") {
                EnterTransition.None
            } else {
                slideInHorizontally(animationSpec = tween(300), initialOffsetX = { -(it / 4) })
            }
        }
    }
}
