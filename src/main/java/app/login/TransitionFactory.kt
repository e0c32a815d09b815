/*
 * Builds navigation graph pieces from one integer kind. Most kinds return a horizontal or vertical
 * slide transition with a 300 ms tween. Kinds 5, 6, 16 and 21 instead set up a NavArgumentBuilder
 * as a string argument and return Unit. The expected argument depends on the kind: conditional
 * transition kinds need an AnimatedContentTransitionScope, argument kinds need a
 * NavArgumentBuilder, and unconditional slides ignore it. Passing the wrong type throws
 * ClassCastException at the cast.
 */
package app.login

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import app.ui.NavLambda

class TransitionFactory(private val kind: Int) : Function1<Any, Any> {
    /**
     * Conditional kinds check the playback route. An exit returns ExitTransition.None when isRoute
     * matches the target entry against "playback". An enter returns EnterTransition.None when the
     * entry being left matches it. Either way, this screen does not slide when moving to or
     * returning from playback.
     */
    override fun invoke(o1: Any): Any = when (kind) {
        0 -> {
            // Slide offsets come from NavLambda, NegatedThirdFunction or NavPopTransitionDispatch
            // objects, each cast to (Int) -> Int.
            slideInHorizontally(tween(300), NavLambda(25) as (Int) -> Int)
        }

        1 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry, "playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), NegatedThirdFunction(15))
        }

        2 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry, "playback")) EnterTransition.None
            else slideInHorizontally(tween(300), NegatedThirdFunction(20))
        }

        3 -> slideOutHorizontally(tween(300), NavLambda(25) as (Int) -> Int)

        4 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry, "playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), NegatedThirdFunction(29))
        }

        // Sets the argument's type to string and gives it no default value. Unit is returned
        // because the function's result type is Any.
        5 -> {
            (o1 as NavArgumentBuilder).type = NavType.StringType
            Unit
        }

        6 -> {
            val builder = o1 as NavArgumentBuilder
            builder.type = NavType.StringType
            // An empty-string default makes this argument optional when navigating to the route.
            builder.defaultValue = ""
            Unit
        }

        7 -> slideInHorizontally(tween(300), NavLambda(25) as (Int) -> Int)

        8 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry, "playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), NegatedThirdFunction(5))
        }

        9 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry, "playback")) EnterTransition.None
            else slideInHorizontally(tween(300), NegatedThirdFunction(13))
        }

        10 -> slideOutHorizontally(tween(300), NavLambda(25) as (Int) -> Int)

        // Vertical slides appear only in kinds 11, 12, 13 and 15. Every other transition slides
        // horizontally.
        11 -> slideInVertically(tween(300), NavLambda(25) as (Int) -> Int)

        12 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry, "playback")) ExitTransition.None
            else slideOutVertically(tween(300), NavLambda(25) as (Int) -> Int)
        }

        13 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry, "playback")) EnterTransition.None
            else slideInVertically(tween(300), NegatedThirdFunction(29))
        }

        14 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry, "playback")) EnterTransition.None
            else slideInHorizontally(tween(300), NegatedThirdFunction(16))
        }

        15 -> slideOutVertically(tween(300), NavLambda(25) as (Int) -> Int)

        16 -> {
            (o1 as NavArgumentBuilder).type = NavType.StringType
            Unit
        }

        17 -> slideInHorizontally(tween(300), NavLambda(25) as (Int) -> Int)

        18 -> {
            // Kinds 18, 19 and 25 and the else branch take their fallback offset from
            // NavPopTransitionDispatch rather than NegatedThirdFunction.
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry, "playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), NavPopTransitionDispatch(5) as (Int) -> Int)
        }

        19 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry, "playback")) EnterTransition.None
            else slideInHorizontally(tween(300), NavPopTransitionDispatch(10) as (Int) -> Int)
        }

        20 -> slideOutHorizontally(tween(300), NavLambda(25) as (Int) -> Int)

        21 -> {
            (o1 as NavArgumentBuilder).type = NavType.StringType
            Unit
        }

        22 -> slideInHorizontally(tween(300), NavLambda(25) as (Int) -> Int)

        23 -> slideOutHorizontally(tween(300), NavLambda(25) as (Int) -> Int)

        24 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry, "playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), NegatedThirdFunction(9))
        }

        25 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry, "playback")) EnterTransition.None
            else slideInHorizontally(tween(300), NavPopTransitionDispatch(11) as (Int) -> Int)
        }

        26 -> slideOutHorizontally(tween(300), NavLambda(25) as (Int) -> Int)

        27 -> slideInHorizontally(tween(300), NavLambda(25) as (Int) -> Int)

        28 -> {
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).targetState as NavBackStackEntry, "playback")) ExitTransition.None
            else slideOutHorizontally(tween(300), NegatedThirdFunction(17))
        }

        else -> {
            // Any kind above 28, or any negative kind, lands here and must be given an
            // AnimatedContentTransitionScope.
            if (isRoute((o1 as AnimatedContentTransitionScope<*>).initialState as NavBackStackEntry, "playback")) EnterTransition.None
            else slideInHorizontally(tween(300), NavPopTransitionDispatch(14) as (Int) -> Int)
        }
    }
}
